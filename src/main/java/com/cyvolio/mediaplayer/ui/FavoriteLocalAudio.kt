/*
 * Favorites a local audio item through the repository and returns its Boolean result.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.LocalAudio

suspend fun PlayerViewModel.favoriteLocalAudio(local: LocalAudio): Boolean {
        return repo.favoriteLocalTrack(local)
    }
