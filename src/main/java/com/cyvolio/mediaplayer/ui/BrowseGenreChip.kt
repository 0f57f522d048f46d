/*
 * Draws the "All" genre chip, which is shown as selected while no genre is set, and clears the
 * genre filter in the view model when tapped.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class BrowseGenreChip(
    private val vm: PlayerViewModel,
    private val audiusGenre: State<String?>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        FilterChip(
            selected = audiusGenre.value == null,
            onClick = { vm.setAudiusGenre(null) },
            label = { Text("All") },
        )
    }
}
