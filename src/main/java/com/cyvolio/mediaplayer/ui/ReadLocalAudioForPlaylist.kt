/*
 * Hands the uri to readLocalAudio and returns its result as is, null included.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri

import com.cyvolio.mediaplayer.data.LocalAudio

internal fun PlayerViewModel.readLocalAudioForPlaylist(uri: Uri): LocalAudio? {
    return readLocalAudio(uri)
}
