/*
 * Fetches the Audius artist for audiusId from the model's repository and returns its result.
 */
package com.cyvolio.mediaplayer.ui

suspend fun fetchAudiusArtist(
    model: PlayerViewModel,
    audiusId: String,
) = model.repo.getAudiusArtist(audiusId)
