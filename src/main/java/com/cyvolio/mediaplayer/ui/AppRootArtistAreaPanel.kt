/*
 * Renders the artist area screen as a full-screen panel inside an animated-visibility transition,
 * with system back and the screen's close action both passing false to setShowArtistArea.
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

/** 艺人区面板 */
internal class AppRootArtistAreaPanel(
    private val showArtistArea: MutableState<Boolean>,
    private val vm: PlayerViewModel,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        BackHandler { setShowArtistArea(showArtistArea, false) }
        // The full-size surface paints the theme background behind the screen rather than leaving
        // it transparent.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            AppRootArtistAreaPanelContent(vm, showArtistArea).Content()
        }
    }
}
