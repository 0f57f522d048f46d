/*
 * Calls repo.getUserMusic with true and returns the resulting track list.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

internal suspend fun PlayerViewModel.userFavorites(): List<Track> = repo.getUserMusic(true)
