package com.cyvolio.mediaplayer.ui

import android.content.ContentResolver
import android.net.Uri

// Returns null when the resolver cannot open the uri.
internal fun readArtistPictureBytes(resolver: ContentResolver, uri: Uri): ByteArray? {
    // use closes the stream even when readBytes throws; the whole content is held in memory.
    return resolver.openInputStream(uri)?.use { it.readBytes() }
}
