/*
 * Sets or clears a track's favorite flag through the repository and returns its Boolean result.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

suspend fun PlayerViewModel.setFavorite(track: Track, favorite: Boolean): Boolean = repo.setFavorite(track, favorite)
