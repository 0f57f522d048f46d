/*
 * Loads artist profiles through the repository's getArtists call rather than the admin artist
 * listing.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistProfile

internal class LoadPublicArtistsCoroutine(
    private val viewModel: PlayerViewModel
) {
    suspend operator fun invoke(): List<ArtistProfile> = viewModel.repo.getArtists()
}
