/*
 * Unfavorites a track by calling the repository's setFavorite with false.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

suspend fun PlayerViewModel.unfavoriteTrack(track: Track): Boolean = repo.setFavorite(track, false)
