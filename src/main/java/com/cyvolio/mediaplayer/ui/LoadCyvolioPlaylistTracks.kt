/*
 * Returns a playlist's tracks by passing its id to the repository.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal suspend fun PlayerViewModel.loadCyvolioPlaylistTracks(playlistId: String): List<Track> =
    repo.getCyvolioPlaylistTracks(playlistId)
