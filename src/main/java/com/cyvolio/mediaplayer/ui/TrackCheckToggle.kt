package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.cyvolio.mediaplayer.data.Track

/**
 * Captures checked at construction, so rebuild it whenever the checked state changes.
 */
internal class TrackCheckToggle(
    private val checked: Boolean,
    private val selected: SnapshotStateList<String>,
    private val track: Track
) : (Boolean) -> Unit {
        // The new value is ignored; the toggle flips based on the captured state.
        override fun invoke(newValue: Boolean) {
            if (checked) selected.remove(track.id) else selected.add(track.id)
        }
    }
