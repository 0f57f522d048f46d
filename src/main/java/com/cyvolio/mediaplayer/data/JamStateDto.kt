/*
 * Describes one jam session as Gson reads it from JSON, with snake_case keys mapped to fields and
 * its playlist tracks and participants nested as lists.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key absent from the JSON gives empty strings or lists,
 * active true, or null for current track and update time.
 */
data class JamStateDto(
    val id: String = "",
    @SerializedName("host_user_id") val hostUserId: String = "",
    @SerializedName("host_name") val hostName: String = "",
    val active: Boolean = true,
    val playlist: List<JamTrackDto> = emptyList(),
    val participants: List<JamParticipantDto> = emptyList(),
    @SerializedName("current_track_id") val currentTrackId: String? = null,
    @SerializedName("is_playing") val isPlaying: Boolean = false,
    @SerializedName("updated_at") val updatedAt: String? = null
)
