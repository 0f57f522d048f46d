package com.cyvolio.mediaplayer.data

import com.google.gson.annotations.SerializedName
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Audius API, relative to the "audius_base_url" setting. Every answer wraps its payload in
 * {"data": ...}; a track streams from <audius_base_url>v1/tracks/<id>/stream.
 */
interface AudiusApiService {
    @GET("v1/tracks/trending")
    suspend fun trending(@Query("genre") genre: String?): AudiusResponse<List<AudiusTrack>>

    @GET("v1/tracks/search")
    suspend fun searchTracks(@Query("query") query: String): AudiusResponse<List<AudiusTrack>>

    @GET("v1/users/{id}")
    suspend fun user(@Path("id") userId: String): AudiusResponse<AudiusUser>

    @GET("v1/users/{id}/tracks")
    suspend fun userTracks(@Path("id") userId: String): AudiusResponse<List<AudiusTrack>>

    @GET("v1/users/search")
    suspend fun searchUsers(@Query("query") query: String): AudiusResponse<List<AudiusUser>>

    /** Never executed by the app: its request URL is the track's stream URL the player loads. */
    @GET("v1/tracks/{id}/stream")
    fun stream(@Path("id") trackId: String): Call<ResponseBody>
}

data class AudiusResponse<T>(val data: T? = null)

data class AudiusTrack(
    val id: String = "",
    val title: String = "",
    /** Seconds. */
    val duration: Int = 0,
    val genre: String? = null,
    val artwork: AudiusArtwork? = null,
    val user: AudiusUser? = null,
)

data class AudiusUser(
    val id: String = "",
    val name: String = "",
    @SerializedName("follower_count") val followerCount: Int = 0,
    @SerializedName("profile_picture") val profilePicture: AudiusArtwork? = null,
)

data class AudiusArtwork(@SerializedName("480x480") val url: String? = null)
