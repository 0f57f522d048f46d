/*
 * Runs the view model's pending audio import only when pendingImportUri holds a value.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri

internal suspend fun AppRootImportPending(vm: PlayerViewModel, pendingImportUri: androidx.compose.runtime.State<Uri?>) {
    if (pendingImportUri.value != null) {
        vm.importPendingExternalAudioIfAny()
    }
}
