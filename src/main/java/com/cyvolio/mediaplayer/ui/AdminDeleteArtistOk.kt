/*
 * Deletes an artist through repo.adminDeleteArtist and returns its Boolean result unchanged.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun PlayerViewModel.adminDeleteArtistOk(artistId: String): Boolean {
    return repo.adminDeleteArtist(artistId)
}
