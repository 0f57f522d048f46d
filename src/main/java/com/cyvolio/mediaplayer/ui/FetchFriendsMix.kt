package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track
import kotlinx.coroutines.CancellationException

/**
 * Any failure but cancellation falls back to the friends mix already held in browse state.
 */
suspend fun PlayerViewModel.fetchFriendsMix(): List<Track> = runCatching { repo.getFriendsMix() }
    .onFailure { if (it is CancellationException) throw it }.getOrElse { _browse.value.friendsMix }
