/*
 * Draws a close button that empties the search query in the view model, but only while the query
 * has text.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class BrowseSearchClear(
    private val vm: PlayerViewModel,
    private val audiusQuery: State<String>,
) {
    @Composable
    operator fun invoke() {
        // Reading the state here makes the button appear or vanish as the query switches between
        // empty and non-empty.
        if (audiusQuery.value.isNotEmpty()) {
            IconButton(onClick = { vm.updateAudiusQuery("") }) {
                Icon(Icons.Default.Close, contentDescription = "Clear search")
            }
        }
    }
}
