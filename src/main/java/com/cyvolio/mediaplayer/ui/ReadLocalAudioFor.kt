/*
 * Returns the view model's LocalAudio for a uri without suspending.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri

import com.cyvolio.mediaplayer.data.LocalAudio

internal fun readLocalAudioFor(model: PlayerViewModel, uri: Uri): LocalAudio = model.readLocalAudio(uri)
