/*
 * Draws one genre filter chip in a lazy list, looked up by index in items. The chip shows as
 * selected when audiusGenre holds that exact genre, and its remembered click handler is
 * BrowseGenreSelect for that genre.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class GenreChipItem(
    private val items: List<String>,
    private val vm: PlayerViewModel,
    private val audiusGenre: State<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items' bounds.
        val g = items[index]
        FilterChip(
            selected = audiusGenre.value == g,
            onClick = remember(vm, g) { BrowseGenreSelect(vm, g) },
            label = GenreChipLabel(g),
        )
    }
}
