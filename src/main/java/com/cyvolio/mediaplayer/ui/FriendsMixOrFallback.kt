package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track
import kotlinx.coroutines.CancellationException

/**
 * Any Throwable but cancellation returns the friendsMix already held in _browse.
 */
internal suspend fun PlayerViewModel.friendsMixOrFallback(): List<Track> =
    runCatching { repo.getFriendsMix() }
        .onFailure { if (it is CancellationException) throw it }.getOrElse { _browse.value.friendsMix }
