/*
 * Models one friends-mix track as parsed by Gson, binding snake_case JSON keys through
 * SerializedName; cover, contributor, mix timing and loudness fields are nullable.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, which gives a no-argument constructor, so keys missing from the
 * JSON keep these values.
 */
data class FriendsMixTrackDto(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("audio_url") val audioUrl: String = "",
    @SerializedName("duration_seconds") val durationSeconds: Int = 0,
    @SerializedName("contributor_name") val contributorName: String? = null,
    @SerializedName("mix_start_seconds") val mixStartSeconds: Float? = null,
    @SerializedName("crossfade_start_seconds") val crossfadeStartSeconds: Float? = null,
    @SerializedName("loudness_db") val loudnessDb: Float? = null,
    @SerializedName("loudness_min_db") val loudnessMinDb: Float? = null,
    @SerializedName("loudness_max_db") val loudnessMaxDb: Float? = null,
)
