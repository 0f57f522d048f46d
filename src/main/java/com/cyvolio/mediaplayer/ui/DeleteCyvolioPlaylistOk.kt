/*
 * Deletes the Cyvolio playlist with playlistId through the model's repository and returns the
 * repository's result.
 */
package com.cyvolio.mediaplayer.ui

suspend fun deleteCyvolioPlaylistOk(model: PlayerViewModel, playlistId: String) = model.repo.deleteCyvolioPlaylist(playlistId)
