/*
 * Asks the repository for the Audius artist id matching a name; the result may be null.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun PlayerViewModel.findAudiusArtistId(name: String): String? =
    repo.findAudiusArtistIdByName(name)
