/*
 * Sets an artist's blocked flag through repo.adminBlockArtist and returns the ArtistDto it gives
 * back.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistDto

internal suspend fun PlayerViewModel.adminSetArtistBlocked(artistId: String, blocked: Boolean): ArtistDto {
    return repo.adminBlockArtist(artistId, blocked)
}
