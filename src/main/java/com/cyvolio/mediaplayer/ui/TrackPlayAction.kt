/*
 * Stores a track list and start index, and passes both to onPlay when invoked.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

private class TrackPlayAction(
    val onPlay: (List<Track>, Int) -> Unit,
    val tracks: List<Track>,
    val index: Int
) : () -> Unit {
    override fun invoke() { onPlay(tracks, index) }
}
