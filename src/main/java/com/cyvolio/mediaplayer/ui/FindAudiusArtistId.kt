/*
 * Asks the repository for an Audius artist id matching artistName and passes on its nullable
 * answer.
 */
package com.cyvolio.mediaplayer.ui

suspend fun findAudiusArtistId(
    model: PlayerViewModel,
    artistName: String,
): String? = model.repo.findAudiusArtistIdByName(artistName)
