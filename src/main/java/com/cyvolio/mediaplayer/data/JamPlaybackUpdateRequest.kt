/*
 * Carries playback state: a nullable current_track_id and the is_playing flag, neither with a
 * default.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName

data class JamPlaybackUpdateRequest(
    @SerializedName("current_track_id") val currentTrackId: String?,
    @SerializedName("is_playing") val isPlaying: Boolean,
)
