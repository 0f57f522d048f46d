/*
 * Sends a list of track ids, serialized under the JSON key track_ids.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName

data class JamReorderRequest(@SerializedName("track_ids") val trackIds: List<String>)
