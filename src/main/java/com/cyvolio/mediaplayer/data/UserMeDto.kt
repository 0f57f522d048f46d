/*
 * User profile whose fakeNumber and isAdmin fields are read by Gson from the snake_case JSON keys.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName

data class UserMeDto(
    val name: String = "",
    @SerializedName("fake_number") val fakeNumber: String = "",
    @SerializedName("is_admin") val isAdmin: Boolean = false,
)
