/*
 * Renders artist discovery as a full-screen panel inside an animated-visibility transition; system
 * back passes false to setShowArtists, and showNowPlaying is handed on so the content can set it
 * true.
 */
package com.cyvolio.mediaplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** 艺术家面板内容 */
internal class AppRootArtistsPanel(
    private val showArtists: MutableState<Boolean>,
    private val vm: PlayerViewModel,
    private val showNowPlaying: MutableState<Boolean>,
) {
    /**
     * The AnimatedVisibilityScope receiver goes unused, but it restricts calls to an
     * animated-visibility content block.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        BackHandler { setShowArtists(showArtists, false) }
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            AppRootArtistsPanelContent(vm, showArtists, showNowPlaying).Content()
        }
    }
}
