/*
 * Stores a track's favorite flag; repository exceptions are caught, not rethrown.
 */
package com.cyvolio.mediaplayer.player

import com.cyvolio.mediaplayer.data.Track

suspend fun PlaybackService.setTrackFavorite(track: Track, newFav: Boolean) {
    runCatching { mediaRepository.setFavorite(track, newFav) }
}
