/*
 * Starts the view model's pending track playback only when pendingTrackId holds a value.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun AppRootTrackPending(vm: PlayerViewModel, pendingTrackId: androidx.compose.runtime.State<String?>) {
    if (pendingTrackId.value != null) {
        vm.playPendingTrackIdIfAny()
    }
}
