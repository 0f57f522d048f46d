/*
 * Draws the lazy-list row at a given index of items, with an artist tap that opens the artist page
 * and an add action that puts the track into the jam.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.cyvolio.mediaplayer.data.Track

internal class AddTrackItemsContent(
    private val items: List<Track>,
    private val vm: PlayerViewModel,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie inside items, so the item count given to the lazy list has to match
        // the size of items.
        val track = items.get(index)
        AddTrackRow(
            track = track,
            onArtistClick = { vm.openArtistPage(track) },
            onAdd = {
                vm.addTrackToJam(track)
                onDismiss()
            },
        )
    }
}
