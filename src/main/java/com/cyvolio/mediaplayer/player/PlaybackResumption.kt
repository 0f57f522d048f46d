package com.cyvolio.mediaplayer.player

import androidx.media3.session.MediaSession

internal suspend fun playbackResumption(service: PlaybackService): MediaSession.MediaItemsWithStartPosition {
    val queueState = service.settings.lastQueue
    // With no saved queue, resumption starts an empty queue at index 0, position 0.
    if (queueState == null) {
        return MediaSession.MediaItemsWithStartPosition(emptyList(), 0, 0L)
    }
    // lastQueue holds (tracks, current index, position in ms)
    val (tracks, currentIndex, positionMs) = queueState
    val reconciledTracks = service.reconcileFavorites(tracks)
    val mediaItems = reconciledTracks.map { service.toResumableMediaItem(it) }
    // Saved index is clamped, e.g. index 7 with 5 items resumes at index 4; with no items at index 0.
    return MediaSession.MediaItemsWithStartPosition(
        mediaItems,
        currentIndex.coerceIn(0, maxOf(mediaItems.size - 1, 0)),
        positionMs
    )
}
