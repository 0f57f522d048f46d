/*
 * Maps a lazy-list index to the key of the track at that index.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

private class AddTrackItemsKey(
    private val key: (Any) -> Any,
    private val items: List<Track>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items.get(index))
}
