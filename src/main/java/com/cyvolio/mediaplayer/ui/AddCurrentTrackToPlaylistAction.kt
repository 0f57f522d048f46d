/*
 * Adds one track to a playlist on the IO dispatcher, by the local or remote repository path, then
 * refreshes the model and returns whether it worked.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri
import com.cyvolio.mediaplayer.data.Track
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Adds the track to the given playlist, then refreshes. Returns false when the add failed.
 */
class AddCurrentTrackToPlaylistAction(
    private val model: PlayerViewModel,
    private val track: Track,
    private val playlistId: String,
    private val playlistName: String
) {
    suspend fun run(): Boolean {
        try {
            // Local tracks are read from their URI before the repository's local add.
            if (track.source == "local") {
                val uri = Uri.parse(track.audioUrl)
                val local = withContext(Dispatchers.IO) { model.readLocalAudio(uri) }
                withContext(Dispatchers.IO) {
                    model.repo.addLocalTrackToPlaylist(local, playlistId, playlistName)
                }
            } else {
                withContext(Dispatchers.IO) {
                    model.repo.addTrackToPlaylist(track, playlistId, playlistName)
                }
            }
            // Skipped when an add throws, so false comes back without a refresh.
            model.refresh()
            return true
        } catch (e: CancellationException) {
            // Rethrown so cancellation isn't reported as a failed add.
            throw e
        } catch (_: Exception) {
            // The caller reports the failure.
            return false
        }
    }
}
