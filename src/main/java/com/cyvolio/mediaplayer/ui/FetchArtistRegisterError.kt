package com.cyvolio.mediaplayer.ui

/** Registriert einen neuen Künstler-Account und liefert die Fehlermeldung zurück. */
internal suspend fun PlayerViewModel.fetchArtistRegisterError(
    email: String,
    password: String,
    artistName: String,
): String? = repo.artistRegister(email, password, artistName)
