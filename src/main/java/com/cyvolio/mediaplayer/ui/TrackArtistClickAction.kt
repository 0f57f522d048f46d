/*
 * Wraps a track and an artist-click callback in a parameterless action.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

private class TrackArtistClickAction(
    val onArtistClick: (Track) -> Unit,
    val track: Track
) : () -> Unit {
    override fun invoke() { onArtistClick(track) }
}
