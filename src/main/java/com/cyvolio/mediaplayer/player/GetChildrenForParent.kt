/*
 * Answers a library browse request: it loads the session on the IO dispatcher, then picks children
 * by parent ID (root categories, playlist folders, or tracks for any other ID) and returns them as
 * an immutable item list with the caller's params.
 */
package com.cyvolio.mediaplayer.player

import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlaybackService.LibrarySessionCallback.getChildrenForParent(
    parentId: String,
    service: PlaybackService,
    params: MediaLibraryService.LibraryParams?,
): LibraryResult<ImmutableList<MediaItem>> {
    // Runs before any branch below, so each lookup sees a loaded session; the load result itself
    // is ignored.
    withContext(Dispatchers.IO) { service.sessionBridge.load() }
    val items = when {
        // Root list of categories.
        parentId == "root" -> service.rootCategories()
        // One folder per playlist; an empty list if loading fails.
        parentId == "cat:playlists" -> {
            runCatching { service.mediaRepository.getPlaylists() }
                .getOrDefault(emptyList())
                .map { playlistFolderItem(it) }
        }
        else -> service.loadTracksForParent(parentId)
            .map { service.toTrackItem(it, parentId) }
    }
    return LibraryResult.ofItemList(ImmutableList.copyOf(items), params)
}
