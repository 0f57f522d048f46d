package com.cyvolio.mediaplayer.ui

internal suspend fun AppRootTrackPending(vm: PlayerViewModel, pendingTrackId: androidx.compose.runtime.State<String?>) {
    // Skips the view model call when the pending track id reads null.
    if (AppRootLambda3(pendingTrackId) != null) {
        vm.playPendingTrackIdIfAny()
    }
}
