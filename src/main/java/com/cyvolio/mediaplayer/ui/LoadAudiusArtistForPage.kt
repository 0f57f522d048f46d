/*
 * Loads an Audius artist profile for a page through the same repository call as
 * loadAudiusArtistProfile.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistProfile

internal suspend fun PlayerViewModel.loadAudiusArtistForPage(audiusId: String): ArtistProfile? =
    repo.getAudiusArtist(audiusId)
