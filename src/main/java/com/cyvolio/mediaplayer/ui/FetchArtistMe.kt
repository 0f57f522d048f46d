/*
 * Passes the token straight to repo.artistMe and returns whatever it yields.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun PlayerViewModel.fetchArtistMe(
    token: String,
) = repo.artistMe(token)
