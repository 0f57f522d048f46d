/*
 * Returns a share link code for a track, or null. An audioUrl starting with "http" is shared
 * directly; any other value is parsed as a local URI, its audio is uploaded first, and the
 * upload's media URL is shared instead.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri

import com.cyvolio.mediaplayer.data.Track

/** Erzeugt bzw. lädt einen Share-Link-Code für diesen Song; lokale Dateien werden dafür zuerst hochgeladen. */
internal suspend fun PlayerViewModel.buildShareSongLinkMusicId(track: Track): String? {
    // Exceptions from reading, uploading or link creation are caught here and also yield null.
    return runCatching {
        if (track.audioUrl.startsWith("http")) {
            repo.getOrCreateShareLinkId(
                audioUrl = track.audioUrl,
                songName = track.title,
                artist = track.artist,
                coverUrl = track.coverUrl?.takeIf { it.startsWith("http") }
            )
        } else {
            val audio = readLocalAudio(Uri.parse(track.audioUrl))
            // A null upload result ends the block with null, so no link is created.
            val uploaded = repo.uploadForShare(audio) ?: return@runCatching null
            repo.getOrCreateShareLinkId(
                audioUrl = uploaded.mediaUrl,
                songName = track.title,
                artist = track.artist,
                coverUrl = uploaded.coverUrl?.takeIf { it.startsWith("http") }
            )
        }
    }.getOrNull()
}
