/*
 * Returns the repository's playlists; failures propagate rather than falling back to an empty
 * list.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.PlaylistDto

suspend fun loadPlaylists(model: PlayerViewModel): List<PlaylistDto> {
    return model.repo.getPlaylists()
}
