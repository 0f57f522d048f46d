package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.LocalAudio

/** Fügt eine kopierte lokale Audio-Datei der Wiedergabeliste "Kopierte Musik" hinzu. */
internal suspend fun PlayerViewModel.addCopiedLocalTrack(local: LocalAudio) {
    // Every copied track goes into the same fixed playlist name.
    repo.addLocalTrackToPlaylist(local, null, "Kopierte Musik")
}
