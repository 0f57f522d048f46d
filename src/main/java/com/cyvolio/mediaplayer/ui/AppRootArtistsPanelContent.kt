/*
 * Gives ArtistDiscoveryScreen the view model and two positional callbacks, in order: one passes
 * false to setShowArtists, the other true to setShowNowPlaying.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AppRootArtistsPanelContent(
    private val vm: PlayerViewModel,
    private val showArtists: MutableState<Boolean>,
    private val showNowPlaying: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        ArtistDiscoveryScreen(vm, { setShowArtists(showArtists, false) }, { setShowNowPlaying(showNowPlaying, true) })
    }
}
