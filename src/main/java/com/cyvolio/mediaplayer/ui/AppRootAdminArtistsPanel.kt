/*
 * Renders the admin artists screen as a full-screen panel inside an animated-visibility
 * transition, with system back and the screen's close action both passing false to
 * setShowAdminArtists.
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

/** 歌手管理面板。 */
internal class AppRootAdminArtistsPanel(
    private val showAdminArtists: MutableState<Boolean>,
    private val vm: PlayerViewModel,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // While composed, this handler takes system back presses before outer handlers see them.
        BackHandler { setShowAdminArtists(showAdminArtists, false) }
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            AppRootAdminArtistsPanelContent(vm, showAdminArtists).Content()
        }
    }
}
