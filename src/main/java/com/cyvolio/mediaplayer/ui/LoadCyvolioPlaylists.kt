package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.PlaylistDto

suspend fun loadCyvolioPlaylists(model: PlayerViewModel): List<PlaylistDto> {
    // Any thrown failure yields an empty list, same as having no playlists.
    return runCatching { model.repo.getCyvolioPlaylists() }.getOrDefault(emptyList())
}
