/*
 * Suspends while repo.addLocalTrackToPlaylist stores the local audio file under both the given
 * playlist id and name.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.LocalAudio

internal suspend fun PlayerViewModel.addLocalSongToPlaylistRepo(local: LocalAudio, playlistId: String, playlistName: String) {
    repo.addLocalTrackToPlaylist(local, playlistId, playlistName)
}
