package com.cyvolio.mediaplayer.ui

/**
 * Returns whatever the repository's getArtistByName gives for artistName; no picture field is selected here.
 */
suspend fun getArtistByName(model: PlayerViewModel, artistName: String) = model.repo.getArtistByName(artistName)
