/*
 * Wraps a track and a long-press callback in a parameterless action.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

private class TrackLongPressAction(
    val onLongPress: (Track) -> Unit,
    val track: Track
) : () -> Unit {
    override fun invoke() { onLongPress(track) }
}
