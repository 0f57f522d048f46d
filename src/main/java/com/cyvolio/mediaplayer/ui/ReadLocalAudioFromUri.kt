package com.cyvolio.mediaplayer.ui

import android.net.Uri

import com.cyvolio.mediaplayer.data.LocalAudio

/** Liest die lokale Audio-Datei hinter der URI. */
internal suspend fun PlayerViewModel.readLocalAudioFromUri(uri: Uri): LocalAudio = readLocalAudio(uri)
