/*
 * Forwards token, name, bio and song ids, in that order, to repo.artistUpdateMe and returns its
 * result.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun PlayerViewModel.saveArtistProfileUpdated(
    token: String,
    artistName: String,
    artistBio: String,
    songIds: List<String>,
) = repo.artistUpdateMe(token, artistName, artistBio, songIds)
