/*
 * Resolves one media ID into a LibraryResult holding a single MediaItem. The branch is chosen by
 * the ID's form: the literal "root", a known category, a "playlist:" prefix or a "trk|" prefix.
 * The playlist and track branches first run a load step on the IO dispatcher and then search the
 * loaded list by the ID's suffix. Any unknown form or missing entry gives RESULT_ERROR_BAD_VALUE.
 */
package com.cyvolio.mediaplayer.player

import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getItemResult(
    mediaId: String,
    service: PlaybackService,
    callback: PlaybackService.LibrarySessionCallback,
): LibraryResult<MediaItem> {
    return when {
        mediaId == "root" ->
            LibraryResult.ofItem(service.rootItem(), null)

        mediaId in PlaybackService.CATEGORY_IDS ->
            LibraryResult.ofItem(service.categoryItem(mediaId), null)

        mediaId.startsWith("playlist:") -> {
            withContext(Dispatchers.IO) { service.ensurePlaylistsLoaded() }
            val playlistId = mediaId.removePrefix("playlist:")
            // If getPlaylists throws, the result is treated as an empty list, so the lookup ends
            // in the bad-value error instead of propagating the exception.
            val playlist = runCatching { service.mediaRepository.getPlaylists() }
                .getOrDefault(emptyList())
                .firstOrNull { it.playlistId == playlistId }
            if (playlist != null) {
                LibraryResult.ofItem(
                    callback.playlistFolderItem(playlist),
                    null
                )
            } else {
                LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
            }
        }

        mediaId.startsWith("trk|") -> {
            withContext(Dispatchers.IO) { service.ensureTracksLoaded() }
            // The track is searched for only among its parsed parent's tracks, so a known track ID
            // under a different parent still gives the bad-value error.
            val (parentId, trackId) = service.parseTrackId(mediaId)
            val tracks = service.loadTracksForParent(parentId)
            val track = tracks.firstOrNull { it.id == trackId }
            if (track != null) {
                LibraryResult.ofItem(service.toTrackItem(track, parentId), null)
            } else {
                LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
            }
        }

        else -> LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
    }
}
