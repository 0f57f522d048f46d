/*
 * Renders items[i] as an artist row, and a click opens that artist by id through the view model.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.cyvolio.mediaplayer.data.ArtistProfile

internal class ArtistProfileItem(
    private val items: List<ArtistProfile>,
    private val vm: PlayerViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val p = items[i]

        ArtistRow(
            p = p,
            onClick =
                remember(vm, p) {
                    {
                        vm.openArtist(p.id)
                    }
                },
        )
    }
}
