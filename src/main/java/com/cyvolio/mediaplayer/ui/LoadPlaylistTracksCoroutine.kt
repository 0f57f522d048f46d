package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal class LoadPlaylistTracksCoroutine(
    private val viewModel: PlayerViewModel,
    private val playlistId: String
) {
    /**
     * Unlike the Cyvolio playlist loader, a failure here propagates instead of yielding an empty
     * list.
     */
    suspend operator fun invoke(): List<Track> =
        viewModel.repo.getUserMusic(playlistId = playlistId)
}
