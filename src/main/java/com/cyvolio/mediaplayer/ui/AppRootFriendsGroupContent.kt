/*
 * Fills the screen with a Surface in the theme's background colour that holds FriendsGroupScreen.
 * The system back press and the screen's own close callback both call setShowFriendsGroup with
 * false, so either way out goes through the same path.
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

@Composable
internal fun AppRootFriendsGroupContent(
    vm: PlayerViewModel,
    showFriendsGroup: MutableState<Boolean>,
    scope: AnimatedVisibilityScope,
) {
    // While this content is composed, back presses reach this handler instead of the activity's
    // default back behaviour.
    BackHandler { setShowFriendsGroup(showFriendsGroup, false) }
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        FriendsGroupScreen(
            vm = vm,
            onClose = { setShowFriendsGroup(showFriendsGroup, false) },
        )
    }
}
