/*
 * Hands ArtistAreaScreen the view model and a close callback passing false and showArtistArea to
 * setShowArtistArea.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AppRootArtistAreaPanelContent(
    private val vm: PlayerViewModel,
    private val showArtistArea: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        ArtistAreaScreen(vm, { setShowArtistArea(showArtistArea, false) })
    }
}
