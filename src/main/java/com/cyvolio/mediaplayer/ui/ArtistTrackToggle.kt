/*
 * Flips a track's id in the selection: a checked track is removed, an unchecked one appended.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.cyvolio.mediaplayer.data.Track

internal fun ArtistTrackToggle(
  selectedIds: SnapshotStateList<String>,
  track: Track,
  checked: Boolean,
) {
  // checked must match current membership, because add appends even when the id is already
  // present.
  if (checked) selectedIds.remove(track.id) else selectedIds.add(track.id)
}
