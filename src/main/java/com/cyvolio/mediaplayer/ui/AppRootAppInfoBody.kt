/*
 * Renders AppInfoScreen, whose close action calls setShowAppInfo with the showAppInfo state and
 * false.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AppRootAppInfoBody(
    vm: PlayerViewModel,
    showAppInfo: MutableState<Boolean>,
) {
    AppInfoScreen(vm = vm, onClose = { setShowAppInfo(showAppInfo, false) })
}
