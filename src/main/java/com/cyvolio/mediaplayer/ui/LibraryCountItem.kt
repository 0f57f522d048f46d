package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cyvolio.mediaplayer.data.ArtistProfile

/**
 * Item content that shows the profile's library count as a card.
 */
private class LibraryCountItem(private val profile: ArtistProfile) :
    @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() {
        LibraryCountCard(profile.libraryCount)
    }
}
