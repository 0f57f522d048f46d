/*
 * Toggles the user's fan status for an artist through the repository, by artist id or by artist
 * name.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistFanToggleResponseDto
import com.cyvolio.mediaplayer.data.ArtistProfile

suspend fun PlayerViewModel.fetchArtistFanToggle(profile: ArtistProfile): ArtistFanToggleResponseDto {
	// A blank id, or one starting with "audius_", falls back to toggling by the artist's name.
	return if (profile.id.isNotBlank() && profile.id.startsWith("audius_").not()) {
		repo.toggleArtistFan(profile.id)
	} else {
		repo.toggleArtistFanByName(profile.name)
	}
}
