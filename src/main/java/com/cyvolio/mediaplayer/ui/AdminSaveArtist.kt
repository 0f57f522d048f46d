package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistDto

/**
 * Null name, bio or message values are passed to the repository as given.
 */
internal suspend fun PlayerViewModel.adminSaveArtist(
    artistId: String,
    artistName: String?,
    artistBio: String?,
    artistMessage: String?
): ArtistDto {
    // The fifth parameter keeps its default value.
    return repo.adminUpdateArtist(artistId, artistName, artistBio, artistMessage)
}
