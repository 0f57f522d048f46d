package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal class LoadCyvolioPlaylistTracksCoroutine(
    private val viewModel: PlayerViewModel,
    private val playlistId: String
) {
    // Any failure while loading falls back to an empty track list.
    suspend operator fun invoke(): List<Track> = try {
        viewModel.repo.getCyvolioPlaylistTracks(playlistId)
    } catch (e: Throwable) {
        // An empty result may mean either an empty playlist or a failed load.
        emptyList()
    }
}
