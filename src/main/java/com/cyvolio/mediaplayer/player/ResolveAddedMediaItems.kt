/*
 * Waits for the session to load on the IO dispatcher, then resolves the added media items and
 * returns the resolved list.
 */
package com.cyvolio.mediaplayer.player

import androidx.media3.common.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlaybackService.LibrarySessionCallback.resolveAddedMediaItems(
    mediaItems: MutableList<MediaItem>,
    service: PlaybackService,
): MutableList<MediaItem> {
    withContext(Dispatchers.IO) { service.sessionBridge.load() }
    return resolveItems(mediaItems)
}
