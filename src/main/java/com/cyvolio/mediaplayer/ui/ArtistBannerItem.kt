package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cyvolio.mediaplayer.data.ArtistProfile

/**
 * Implements the composable item-content function type, so an instance can be passed directly as a
 * lazy-list item's content.
 */
private class ArtistBannerItem(private val profile: ArtistProfile) :
    @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() {
        ArtistBanner(profile)
    }
}
