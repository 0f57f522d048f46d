package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track
import kotlinx.coroutines.CancellationException

suspend fun loadFriendsMix(model: PlayerViewModel): List<Track> {
    // Any thrown failure but cancellation becomes an empty list, indistinguishable from an empty mix.
    return runCatching { model.repo.getFriendsMix() }
        .onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
}
