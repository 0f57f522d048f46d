package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

/**
 * Any Throwable, including cancellation, returns the friendsMix already held in _browse.
 */
internal suspend fun PlayerViewModel.friendsMixOrFallback(): List<Track> =
    runCatching { repo.getFriendsMix() }.getOrElse { _browse.value.friendsMix }
