/*
 * Uploads artist picture bytes with the token and mime type, naming the file from ext, so "png"
 * sends picture.png.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistDto

internal suspend fun uploadArtistPictureFor(model: PlayerViewModel, token: String, bytes: ByteArray, mime: String, ext: String): ArtistDto =
    model.repo.artistUploadPicture(token, bytes, mime, "picture.$ext")
