/*
 * Deletes the playlist with playlistId through the model's repository and discards any result.
 */
package com.cyvolio.mediaplayer.ui

suspend fun deletePlaylistAction(model: PlayerViewModel, playlistId: String) {
    model.repo.deletePlaylist(playlistId)
}
