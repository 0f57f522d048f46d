/*
 * Gson writes its two fields under snake_case JSON keys; isLibrary defaults to false.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName

data class LoudnessAnalyzeRequest(
    @SerializedName("track_id") val trackId: String,
    @SerializedName("is_library") val isLibrary: Boolean = false,
)
