/*
 * Renders the app info content as a full-screen panel inside an animated-visibility transition;
 * system back passes false and showAppInfo to setShowAppInfo.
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

/** 应用信息面板内容 */
internal class AppRootAppInfoPanel(
    private val showAppInfo: MutableState<Boolean>,
    private val vm: PlayerViewModel,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        BackHandler { setShowAppInfo(showAppInfo, false) }
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            // The argument order differs from this class's constructor: the content takes the view
            // model first, then the state.
            AppRootAppInfoPanelContent(vm, showAppInfo).Content()
        }
    }
}
