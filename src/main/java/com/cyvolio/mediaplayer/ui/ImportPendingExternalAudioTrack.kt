/*
 * Passes uri straight to the model's importExternalAudioTrack; unlike the other helpers here, it
 * is not suspend.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri

fun importPendingExternalAudioTrack(
    model: PlayerViewModel,
    uri: Uri,
) = model.importExternalAudioTrack(uri)
