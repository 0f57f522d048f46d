package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.PlaylistDto
import kotlinx.coroutines.CancellationException

suspend fun loadCyvolioPlaylists(model: PlayerViewModel): List<PlaylistDto> {
    // Any thrown failure but cancellation yields an empty list, same as having no playlists.
    return runCatching { model.repo.getCyvolioPlaylists() }
        .onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
}
