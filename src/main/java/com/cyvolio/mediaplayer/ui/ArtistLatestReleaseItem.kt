/*
 * Shows the latest track as a release card, and a click plays that track by its position in the
 * profile's full song list.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.cyvolio.mediaplayer.data.ArtistProfile
import com.cyvolio.mediaplayer.data.Track

internal class ArtistLatestReleaseItem(
    private val latest: Track,
    private val profile: ArtistProfile,
    private val onPlaySong: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        LatestReleaseCard(
            t = latest,
            onClick =
                remember(profile, latest, onPlaySong) {
                    {
                        // Play this exact track by its index in the full list, falling back to the first one.
                        val idx = profile.songs.indexOfFirst { it.id == latest.id }
                        // If no song has latest's id, indexOfFirst returns -1, so index 0 plays.
                        onPlaySong(if (idx >= 0) idx else 0)
                    }
                },
        )
    }
}
