package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

/**
 * Repository failures propagate; no empty-list fallback is applied here.
 */
suspend fun loadUserMusic(model: PlayerViewModel): List<Track> {
    // Favorites: first argument set, remaining ones left at their defaults
    return model.repo.getUserMusic(true)
}
