/*
 * Embeds JamPlaylistSection as a lazy list item and forwards its reorder and artist callbacks to
 * the PlayerViewModel.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cyvolio.mediaplayer.data.JamStateDto

internal class PlaylistSectionItem(
    private val dto: JamStateDto,
    private val vm: PlayerViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The new id order and the artist name are passed on unchanged.
        JamPlaylistSection(
            dto.playlist,
            { orderedIds -> vm.reorderJamPlaylist(orderedIds) },
            { artistName -> vm.openArtistPage(artistName) },
        )
    }
}
