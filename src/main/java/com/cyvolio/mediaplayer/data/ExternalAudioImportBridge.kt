package com.cyvolio.mediaplayer.data

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.getAndUpdate

/**
 * Hands what other apps give MainActivity (an audio file, a stream URL, a shared track's music id)
 * to the UI. Each value stays pending until taken, so one arriving before the UI is up is not lost.
 */
@Singleton
class ExternalAudioImportBridge @Inject constructor() {
    private val _pendingImportUri = MutableStateFlow<Uri?>(null)
    val pendingImportUri: StateFlow<Uri?> = _pendingImportUri

    private val _pendingStreamUrl = MutableStateFlow<String?>(null)
    val pendingStreamUrl: StateFlow<String?> = _pendingStreamUrl

    private val _pendingTrackId = MutableStateFlow<String?>(null)
    val pendingTrackId: StateFlow<String?> = _pendingTrackId

    fun offerImport(uri: Uri) {
        _pendingImportUri.value = uri
    }

    fun offerStream(url: String) {
        _pendingStreamUrl.value = url
    }

    fun offerTrackId(id: String) {
        _pendingTrackId.value = id
    }

    /** Returns the pending value and clears it, so it is handled once. */
    fun takeImport(): Uri? = _pendingImportUri.getAndUpdate { null }

    fun takeStream(): String? = _pendingStreamUrl.getAndUpdate { null }

    fun takeTrackId(): String? = _pendingTrackId.getAndUpdate { null }
}
