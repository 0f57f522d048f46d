/*
 * Lazy-list item content that shows a LibraryCountCard built from the profile's libraryCount value
 * alone.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cyvolio.mediaplayer.data.ArtistProfile

internal class LibraryCountItem(private val profile: ArtistProfile) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LibraryCountCard(profile.libraryCount)
    }
}
