package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track
import kotlinx.coroutines.CancellationException

internal class LoadCyvolioPlaylistTracksCoroutine(
    private val viewModel: PlayerViewModel,
    private val playlistId: String
) {
    // Any failure while loading falls back to an empty track list; cancellation is passed on.
    suspend operator fun invoke(): List<Track> = try {
        viewModel.repo.getCyvolioPlaylistTracks(playlistId)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // An empty result may mean either an empty playlist or a failed load.
        emptyList()
    }
}
