package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

/**
 * The playlist id is handed over as the repository's named playlistId argument.
 */
internal suspend fun PlayerViewModel.loadUserPlaylistTracks(playlistId: String): List<Track> =
    repo.getUserMusic(playlistId = playlistId)
