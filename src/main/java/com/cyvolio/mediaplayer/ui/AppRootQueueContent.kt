/*
 * Shows QueueScreen on a full-size Surface in the theme's background colour. The system back press
 * and the screen's close callback both call setShowQueue with false.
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
internal fun AppRootQueueContent(
    vm: PlayerViewModel,
    showQueue: MutableState<Boolean>,
    scope: AnimatedVisibilityScope,
) {
    // While this content is composed, back presses come here instead of going to the activity's
    // default back behaviour.
    BackHandler { setShowQueue(showQueue, false) }
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        QueueScreen(
            vm = vm,
            onClose = { setShowQueue(showQueue, false) },
        )
    }
}
