/*
 * Returns the repository's library tracks; unlike loadFriendsMix, any failure reaches the caller.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

suspend fun loadLibrary(model: PlayerViewModel): List<Track> {
    return model.repo.getLibrary()
}
