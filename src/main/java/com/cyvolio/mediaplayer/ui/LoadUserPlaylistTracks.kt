package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

/**
 * The playlist id is handed over as the repository's named folderId argument.
 */
internal suspend fun PlayerViewModel.loadUserPlaylistTracks(folderId: String): List<Track> =
    repo.getUserMusic(folderId = folderId)
