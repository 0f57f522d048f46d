/*
 * Starts the view model's pending stream playback only when pendingStreamUrl holds a value.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun AppRootStreamPending(vm: PlayerViewModel, pendingStreamUrl: androidx.compose.runtime.State<String?>) {
    if (pendingStreamUrl.value != null) {
        vm.playPendingExternalStreamIfAny()
    }
}
