/*
 * Passes a playlist edit to the repository unchanged, in the same argument order; cover bytes,
 * cover mime type and play-as-mix may each be null.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.PlaylistDto

internal suspend fun updatePlaylistFor(
    model: PlayerViewModel,
    playlistId: String,
    name: String,
    coverBytes: ByteArray?,
    coverMimeType: String?,
    playAsMix: Boolean?,
): PlaylistDto = model.repo.updatePlaylist(playlistId, name, coverBytes, coverMimeType, playAsMix)
