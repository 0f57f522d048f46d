package com.cyvolio.mediaplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun AnimatedVisibilityScope.AppRootAdminPlaylistsVisibility(vm: PlayerViewModel, showAdminPlaylists: MutableState<Boolean>) {
    // While this is composed it takes the system back press, so back hands false for
    // showAdminPlaylists to setShowAdminPlaylists and does not reach the activity.
    BackHandler(onBack = { setShowAdminPlaylists(showAdminPlaylists, false) })
    // The opaque full-size background keeps the screen beneath from showing through while this
    // scope animates.
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        AppRootAdminPlaylistsContent(vm, showAdminPlaylists)
    }
}
