package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

/**
 * Any failure falls back to the friends mix already held in browse state.
 */
suspend fun PlayerViewModel.fetchFriendsMix(): List<Track> = runCatching { repo.getFriendsMix() }.getOrElse { _browse.value.friendsMix }
