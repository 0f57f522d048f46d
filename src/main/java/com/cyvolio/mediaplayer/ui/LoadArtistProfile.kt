/*
 * Fetches an artist profile by its id from the repository; the result may be null.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistProfile

internal suspend fun PlayerViewModel.loadArtistProfile(artistId: String): ArtistProfile? =
    repo.getArtist(artistId)
