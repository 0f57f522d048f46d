/*
 * Creates a playlist through the repository from a name, optional cover bytes and MIME type, and a
 * play-as-mix flag.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.PlaylistDto

internal suspend fun PlayerViewModel.createPlaylistRequest(
    name: String,
    coverBytes: ByteArray?,
    coverMimeType: String?,
    playAsMix: Boolean,
): PlaylistDto? {
    return repo.createPlaylist(name, coverBytes, coverMimeType, playAsMix)
}
