package com.cyvolio.mediaplayer.ui

import android.content.ContentResolver
import android.net.Uri

// Returns null when the resolver cannot open the uri.
internal fun readPictureBytes(resolver: ContentResolver, uri: Uri): ByteArray? =
    resolver.openInputStream(uri)?.use { it.readBytes() }
