/*
 * Describes one track in a jam playlist, as Gson reads it from JSON.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON fall back to defaults: a null cover, zero duration and the source
 * "user".
 */
data class JamTrackDto(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("audio_url") val audioUrl: String = "",
    @SerializedName("duration_seconds") val durationSeconds: Int = 0,
    val source: String = "user"
)
