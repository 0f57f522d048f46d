/*
 * Returns the artist list from the repository's adminGetArtists call, suspending until the
 * repository returns.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistDto

internal class LoadAdminArtistsCoroutine(
    private val viewModel: PlayerViewModel
) {
    suspend operator fun invoke(): List<ArtistDto> = viewModel.repo.adminGetArtists()
}
