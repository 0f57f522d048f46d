/*
 * Suspends while the repository toggles the fan state for the profile's id, returning the
 * repository's toggle response.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistFanToggleResponseDto
import com.cyvolio.mediaplayer.data.ArtistProfile

internal suspend fun toggleArtistFanFor(model: PlayerViewModel, profile: ArtistProfile): ArtistFanToggleResponseDto =
    model.repo.toggleArtistFan(profile.id)
