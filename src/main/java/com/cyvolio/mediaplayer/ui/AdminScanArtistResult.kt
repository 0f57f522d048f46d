/*
 * Runs an admin scan of one artist and returns the repository's scan response unchanged.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistScanResponseDto

internal suspend fun PlayerViewModel.adminScanArtistResult(artistId: String): ArtistScanResponseDto {
    return repo.adminScanArtist(artistId)
}
