/*
 * Renders an artist profile's message bubble as one lazy list item, ignoring the item scope it
 * receives.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cyvolio.mediaplayer.data.ArtistProfile

internal class ArtistDetailMessageItem(
    private val profile: ArtistProfile,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ArtistMessageBubble(profile)
    }
}
