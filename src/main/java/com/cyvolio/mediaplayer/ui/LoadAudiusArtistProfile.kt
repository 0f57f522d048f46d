/*
 * Fetches an Audius artist profile by id through repo.getAudiusArtist; the result may be null.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistProfile

internal suspend fun PlayerViewModel.loadAudiusArtistProfile(audiusId: String): ArtistProfile? =
    repo.getAudiusArtist(audiusId)
