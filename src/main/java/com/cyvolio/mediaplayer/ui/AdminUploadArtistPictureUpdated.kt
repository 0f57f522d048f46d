package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.ArtistDto

/** Lädt ein Künstlerbild hoch und liefert den aktualisierten `ArtistDto` zurück. */
internal suspend fun PlayerViewModel.adminUploadArtistPictureUpdated(
    artistId: String,
    bytes: ByteArray,
    mime: String,
    ext: String,
): ArtistDto? = repo.adminUploadArtistPicture(artistId, bytes, mime, "picture.$ext")
