/*
 * Turns the items a controller asks to play into a queue with a start index and position, after
 * loading the session bridge on the IO dispatcher. A single track ID expands to its parent's full
 * track list, and a single playlist ID expands to that playlist's resolved tracks. If the
 * expansion is empty, or the request has any other shape, the items pass through resolveItems.
 */
package com.cyvolio.mediaplayer.player

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setMediaItemsResult(
    mediaItems: MutableList<MediaItem>,
    startIndex: Int,
    startPositionMs: Long,
    service: PlaybackService,
    callback: PlaybackService.LibrarySessionCallback
): MediaSession.MediaItemsWithStartPosition {
    withContext(Dispatchers.IO) { service.sessionBridge.load() }

    if (mediaItems.size == 1 &&  mediaItems[0].mediaId.startsWith("trk|")) {
        val (parentId, trackId) = service.parseTrackId(mediaItems[0].mediaId)
        val tracks = service.loadTracksForParent(parentId)
        if (tracks.isNotEmpty()) {
            val fullQueue = tracks.map { service.toPlayableMediaItem(it, parentId) }
            // If the track is not in the list, indexOfFirst returns -1 and the clamp below starts
            // the queue at 0.
            val idx = tracks.indexOfFirst { it.id == trackId }
            return MediaSession.MediaItemsWithStartPosition(fullQueue, idx.coerceAtLeast(0), startPositionMs)
        }
    } else if (mediaItems.size == 1 &&  mediaItems[0].mediaId.startsWith("playlist:")) {
        val playlistId = mediaItems[0].mediaId.removePrefix("playlist:")
        val targets = callback.resolvePlaylistTracks( playlistId)
        if (targets.isNotEmpty()) {
            return MediaSession.MediaItemsWithStartPosition(targets, 0, startPositionMs)
        }
    }

    val resolved = callback.resolveItems( mediaItems)
    // C.INDEX_UNSET means no start index was requested, so playback starts at the first item.
    val resolvedStart = if (startIndex != C.INDEX_UNSET) startIndex else 0
    return MediaSession.MediaItemsWithStartPosition(resolved, resolvedStart, startPositionMs)
}
