/*
 * Renders items[i] as a song row, and its click handler, remembered per onPlaySong and index,
 * plays index i.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.cyvolio.mediaplayer.data.ArtistProfile
import com.cyvolio.mediaplayer.data.Track

internal class ArtistIndexedSongItem(
    private val items: List<Track>,
    private val profile: ArtistProfile,
    private val onPlaySong: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val t = items[i]

        SongRow(
            t = t,
            isLatest = i == 0 && profile.songs.size > 1,
            onClick =
                remember(onPlaySong, i) {
                    {
                        onPlaySong(i)
                    }
                },
        )
    }
}
