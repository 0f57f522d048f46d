package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

suspend fun loadFriendsMix(model: PlayerViewModel): List<Track> {
    // Any thrown failure becomes an empty list, indistinguishable from an empty mix.
    return runCatching { model.repo.getFriendsMix() }.getOrDefault(emptyList())
}
