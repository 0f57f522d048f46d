package com.cyvolio.mediaplayer.ui

import android.content.Context
import com.cyvolio.mediaplayer.data.Track
import com.cyvolio.mediaplayer.player.AutoDownloadManager
import com.cyvolio.mediaplayer.player.MediaCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Where a track's audio is kept on this device; label is the text the track menu shows. */
data class TrackStorageInfo(val kind: Kind, val label: String) {
    enum class Kind { STREAMED, CACHED, DOWNLOADED, LOCAL_FILE }
}

/**
 * A non-http track is a local file. Otherwise a finished auto-download wins over the streaming
 * cache, and a track in neither is only streamed.
 */
suspend fun resolveTrackStorage(context: Context, track: Track): TrackStorageInfo = withContext(Dispatchers.IO) {
    if (!track.audioUrl.startsWith("http")) {
        return@withContext TrackStorageInfo(TrackStorageInfo.Kind.LOCAL_FILE, "Lokale Datei: ${track.audioUrl}")
    }
    val file = AutoDownloadManager.downloadedFile(context, track)
    if (file != null) {
        return@withContext TrackStorageInfo(TrackStorageInfo.Kind.DOWNLOADED, "Heruntergeladen: ${file.absolutePath}")
    }
    val cached = MediaCache.cachedBytes(track)
    if (cached > 0) {
        TrackStorageInfo(TrackStorageInfo.Kind.CACHED, "Im Cache (${(cached + 1023) / 1024} KB)")
    } else {
        TrackStorageInfo(TrackStorageInfo.Kind.STREAMED, "Gestreamt (nicht gespeichert)")
    }
}
