/*
 * Wraps a track and a favorite-toggle callback in a parameterless action.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

private class TrackToggleFavoriteAction(
    val onToggleFavorite: (Track) -> Unit,
    val track: Track
) : () -> Unit {
    override fun invoke() { onToggleFavorite(track) }
}
