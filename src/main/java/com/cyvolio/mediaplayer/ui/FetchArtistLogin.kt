package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistLoginResponse

/** Führt den Künstler-Login durch. */
internal suspend fun PlayerViewModel.fetchArtistLogin(email: String, password: String): ArtistLoginResponse =
    repo.artistLogin(email, password)
