/*
 * Describes one jam participant; user_id and profile_image_url map from snake_case JSON keys, and
 * the image may be null.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName

data class JamParticipantDto(
    @SerializedName("user_id") val userId: String = "",
    val name: String = "",
    @SerializedName("profile_image_url") val profileImageUrl: String? = null,
)
