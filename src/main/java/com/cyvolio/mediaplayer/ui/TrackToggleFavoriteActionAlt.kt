/*
 * Stores a track and forwards it to onToggleFavorite when the action is invoked.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

private class TrackToggleFavoriteActionAlt(
    val onToggleFavorite: (Track) -> Unit,
    val track: Track
) : () -> Unit {
    override fun invoke() { onToggleFavorite(track) }
}
