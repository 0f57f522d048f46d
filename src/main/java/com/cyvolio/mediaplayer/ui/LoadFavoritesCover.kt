/*
 * Returns the repository's favorites cover, possibly null; unlike loadCyvolioPlaylists, failures
 * are not caught.
 */
package com.cyvolio.mediaplayer.ui

suspend fun loadFavoritesCover(model: PlayerViewModel): String? {
    return model.repo.getFavoritesCover()
}
