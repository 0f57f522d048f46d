package com.cyvolio.mediaplayer.ui

/**
 * Returns whatever getArtistByName gives for artistName; no picture field is selected here.
 */
suspend fun getArtistPicture(model: PlayerViewModel, artistName: String) = model.repo.getArtistByName(artistName)
