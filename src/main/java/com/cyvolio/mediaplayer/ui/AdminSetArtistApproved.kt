/*
 * Sets an artist's approval to the given flag through repo.adminApproveArtist and returns the
 * ArtistDto it gives back.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistDto

internal suspend fun PlayerViewModel.adminSetArtistApproved(artistId: String, approved: Boolean): ArtistDto {
    return repo.adminApproveArtist(artistId, approved)
}
