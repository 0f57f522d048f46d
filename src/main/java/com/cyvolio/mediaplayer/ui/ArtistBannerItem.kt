package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cyvolio.mediaplayer.data.ArtistProfile

/**
 * Content of a lazy-list item: call the instance with the item's scope inside `item {}`.
 */
internal class ArtistBannerItem(private val profile: ArtistProfile) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ArtistBanner(profile)
    }
}
