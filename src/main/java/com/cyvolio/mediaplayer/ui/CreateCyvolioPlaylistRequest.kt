/*
 * Creates a playlist from a name and track ids through the repository and returns its result.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.PlaylistDto

internal suspend fun PlayerViewModel.createCyvolioPlaylistRequest(name: String, trackIds: List<String>): PlaylistDto? {
    return repo.createCyvolioPlaylist(name, trackIds)
}
