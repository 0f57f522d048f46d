/*
 * Fetches an artist profile by name from the repository; the result may be null.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistProfile

internal suspend fun PlayerViewModel.loadArtistByName(name: String): ArtistProfile? =
    repo.getArtistByName(name)
