/*
 * Declares the Retrofit endpoints of the Cyvolio server: library and favorites, user playlists,
 * curated playlists, jam sessions, friends mix, public artists, admin tools, artist self-service
 * and share links. A suspend call that returns a model throws on a non-2xx answer, while a call
 * that returns Response<T> hands back the status and error body for the caller to inspect.
 * Multipart calls send text fields as RequestBody parts and files as MultipartBody.Part, so
 * callers convert numbers and flags to text themselves. Artist endpoints need the token from
 * artistLogin or artistRegister.
 */
package com.cyvolio.mediaplayer.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Cyvolio server, relative to the "server_base_url" setting. JSON through Gson; the user's session
 * token travels as the Bearer header the app's OkHttp client adds, the artist token as [ARTIST_TOKEN].
 * Calls answering Response<Unit> only report success through the status code.
 */
interface CyvolioMediaApi {
    // Library, favorites, user music
    @GET("library")
    suspend fun getLibrary(): List<Track>

    /**
     * Retrofit omits a null query parameter, so getUserMusic(true, null) requests
     * music?favorites=true with no playlist filter.
     */
    @GET("music")
    suspend fun getUserMusic(
        @Query("favorites") favorites: Boolean,
        @Query("playlistId") playlistId: String?,
    ): List<Track>

    /**
     * The body carries the whole Track, serialized by Gson, plus the flag, so one call both adds
     * and removes a favorite.
     */
    @POST("favorites")
    suspend fun setFavorite(@Body body: FavoriteRequest): Response<Unit>

    @GET("favorites/cover")
    suspend fun getFavoritesCover(): CoverDto

    /**
     * The file part carries its own name and content type; durationSec is a RequestBody, so a
     * 215-second track is sent as the text 215.
     */
    @Multipart
    @POST("favorites/local")
    suspend fun favoriteLocal(
        @Part file: MultipartBody.Part,
        @Part("title") title: RequestBody,
        @Part("artist") artist: RequestBody,
        @Part("durationSec") durationSec: RequestBody,
    ): Response<Unit>

    /**
     * Retrofit URL-encodes the id before placing it in the path.
     */
    @POST("tracks/{id}/play")
    suspend fun registerPlay(@Path("id") trackId: String): Response<Unit>

    @GET("me")
    suspend fun getMe(): UserMeDto

    /**
     * Returns only a status.
     */
    @POST("loudness/analyze")
    suspend fun analyzeLoudness(@Body body: LoudnessAnalyzeRequest): Response<Unit>

    // User playlists
    @GET("playlists")
    suspend fun getPlaylists(): List<PlaylistDto>

    @Multipart
    @POST("playlists")
    suspend fun createPlaylist(
        @Part("name") name: RequestBody,
        @Part("playAsMix") playAsMix: RequestBody,
        @Part cover: MultipartBody.Part?,
    ): PlaylistDto

    /**
     * A null playAsMix or cover omits that part; name is always sent.
     */
    @Multipart
    @PUT("playlists/{id}")
    suspend fun updatePlaylist(
        @Path("id") playlistId: String,
        @Part("name") name: RequestBody,
        @Part("playAsMix") playAsMix: RequestBody?,
        @Part cover: MultipartBody.Part?,
    ): PlaylistDto

    /**
     * Returns only a status.
     */
    @DELETE("playlists/{id}")
    suspend fun deletePlaylist(@Path("id") playlistId: String): Response<Unit>

    /**
     * Sends the full Track as JSON rather than just its id.
     */
    @POST("playlists/{id}/tracks")
    suspend fun addTrackToPlaylist(@Path("id") playlistId: String, @Body track: Track): Response<Unit>

    /** Without playlistId the server uses (or creates) the user's playlist named playlistName. */
    @Multipart
    @POST("playlists/local")
    suspend fun addLocalTrackToPlaylist(
        @Part("playlistId") playlistId: RequestBody?,
        @Part("playlistName") playlistName: RequestBody,
        @Part file: MultipartBody.Part,
        @Part("title") title: RequestBody,
        @Part("artist") artist: RequestBody,
        @Part("durationSec") durationSec: RequestBody,
    ): Response<Unit>

    /**
     * The body lists every track id in the new order.
     */
    @PUT("playlists/{id}/order")
    suspend fun reorderPlaylist(@Path("id") playlistId: String, @Body body: TrackIdsRequest): Response<Unit>

    // Cyvolio playlists (admin creates, everyone lists)
    @GET("cyvolio/playlists")
    suspend fun getCyvolioPlaylists(): List<PlaylistDto>

    /**
     * Curated playlists are read with their own path rather than through getUserMusic.
     */
    @GET("cyvolio/playlists/{id}/tracks")
    suspend fun getCyvolioPlaylistTracks(@Path("id") playlistId: String): List<Track>

    /**
     * The server answers with the created playlist.
     */
    @POST("cyvolio/playlists")
    suspend fun createCyvolioPlaylist(@Body body: CyvolioPlaylistRequest): PlaylistDto

    /**
     * Returns only a status.
     */
    @DELETE("cyvolio/playlists/{id}")
    suspend fun deleteCyvolioPlaylist(@Path("id") playlistId: String): Response<Unit>

    // Jam sessions
    @POST("jams")
    suspend fun createJam(@Body body: JamCreateRequest): JamStateDto

    /**
     * Jam calls that return JamStateDto give back the jam's state after the call, so the caller
     * can replace its copy without refetching.
     */
    @GET("jams/{id}")
    suspend fun getJam(@Path("id") jamId: String): JamStateDto

    /**
     * Joining answers with the jam's current state.
     */
    @POST("jams/{id}/join")
    suspend fun joinJam(@Path("id") jamId: String): JamStateDto

    /**
     * Leaving or ending a jam answers with a status only, so the caller drops its local jam state
     * itself.
     */
    @POST("jams/{id}/leave")
    suspend fun leaveJam(@Path("id") jamId: String): Response<Unit>

    @POST("jams/{id}/end")
    suspend fun endJam(@Path("id") jamId: String): Response<Unit>

    /**
     * Answers with the queue after the tracks are added.
     */
    @POST("jams/{id}/tracks")
    suspend fun addJamTracks(@Path("id") jamId: String, @Body body: JamAddTracksRequest): JamStateDto

    /**
     * Answers with the queue in its new order.
     */
    @PUT("jams/{id}/order")
    suspend fun reorderJam(@Path("id") jamId: String, @Body body: JamReorderRequest): JamStateDto

    /**
     * Answers with the jam's state after the playback change.
     */
    @PUT("jams/{id}/playback")
    suspend fun updateJamPlayback(@Path("id") jamId: String, @Body body: JamPlaybackUpdateRequest): JamStateDto

    // Friends group and friends mix
    @GET("friends")
    suspend fun getFriendsMixContacts(): List<FriendsMixContactDto>

    /**
     * The flag travels as a query parameter, and the answer is the contact after the change.
     */
    @PUT("friends/{id}/group")
    suspend fun setFriendInGroup(@Path("id") friendId: String, @Query("inGroup") inGroup: Boolean): FriendsMixContactDto

    /**
     * Tracks that come from the contacts marked inGroup.
     */
    @GET("friends/mix")
    suspend fun getFriendsMix(): List<FriendsMixTrackDto>

    // Public artists
    @GET("artists")
    suspend fun getArtists(): List<ArtistProfile>

    /**
     * Wrapped in Response, so a non-2xx answer comes back as a value instead of an exception.
     */
    @GET("artists/{id}")
    suspend fun getArtist(@Path("id") artistId: String): Response<ArtistProfile>

    /**
     * Retrofit encodes the name, so spaces and symbols are safe in the query.
     */
    @GET("artists/by-name")
    suspend fun getArtistByName(@Query("name") name: String): Response<ArtistProfile>

    /**
     * The same call adds or removes the fan; the answer gives the resulting state and count.
     */
    @POST("artists/{id}/fan")
    suspend fun toggleArtistFan(@Path("id") artistId: String): ArtistFanToggleResponseDto

    /**
     * Same toggle as toggleArtistFan, keyed by the artist's name.
     */
    @POST("artists/by-name/fan")
    suspend fun toggleArtistFanByName(@Query("name") name: String): ArtistFanToggleResponseDto

    // Admin: artists, scans
    @GET("admin/artists")
    suspend fun adminGetArtists(): List<ArtistDto>

    /**
     * The flag sets the state either way: approved=false revokes an approval.
     */
    @POST("admin/artists/{id}/approve")
    suspend fun adminApproveArtist(@Path("id") artistId: String, @Query("approved") approved: Boolean): ArtistDto

    /**
     * blocked=false lifts a block.
     */
    @POST("admin/artists/{id}/block")
    suspend fun adminBlockArtist(@Path("id") artistId: String, @Query("blocked") blocked: Boolean): ArtistDto

    /**
     * Returns only a status.
     */
    @DELETE("admin/artists/{id}")
    suspend fun adminDeleteArtist(@Path("id") artistId: String): Response<Unit>

    /** Null fields stay unchanged (Gson leaves them out). */
    @PUT("admin/artists/{id}")
    suspend fun adminUpdateArtist(@Path("id") artistId: String, @Body body: ArtistUpdateRequest): ArtistDto

    /**
     * The answer is the artist record after the upload.
     */
    @Multipart
    @POST("admin/artists/{id}/picture")
    suspend fun adminUploadArtistPicture(@Path("id") artistId: String, @Part file: MultipartBody.Part): ArtistDto

    /**
     * The answer gives the linked count and the artist after the scan.
     */
    @POST("admin/artists/{id}/scan")
    suspend fun adminScanArtist(@Path("id") artistId: String): ArtistScanResponseDto

    @GET("admin/bpm")
    suspend fun adminBpmStatus(): BpmStatusDto

    /**
     * Only starts the scan; progress is read by polling adminBpmStatus.
     */
    @POST("admin/bpm")
    suspend fun adminTriggerBpmScan(): Response<Unit>

    @GET("admin/lyrics-sync")
    suspend fun adminLyricsSyncStatus(): LyricsSyncStatusDto

    /**
     * Only starts the lyrics sync; progress is read by polling adminLyricsSyncStatus.
     */
    @POST("admin/lyrics-sync")
    suspend fun adminTriggerLyricsSyncScan(): Response<Unit>

    // Artist self-service; errors come as ArtistLoginResponse(error) with a non-2xx status
    @POST("artist/register")
    suspend fun artistRegister(@Body body: ArtistAuthRequest): Response<ArtistLoginResponse>

    /**
     * Like artistRegister, it returns Response, so a failed login can still be read as a value.
     */
    @POST("artist/login")
    suspend fun artistLogin(@Body body: ArtistAuthRequest): Response<ArtistLoginResponse>

    /**
     * The artist token goes in its own header, separate from the user's Bearer token.
     */
    @GET("artist/me")
    suspend fun artistMe(@Header(ARTIST_TOKEN) token: String): Response<ArtistDto>

    /**
     * Null fields in the body are left out, so the server keeps those values.
     */
    @PUT("artist/me")
    suspend fun artistUpdateMe(@Header(ARTIST_TOKEN) token: String, @Body body: ArtistUpdateRequest): Response<ArtistDto>

    /**
     * Unlike artistMe, this returns ArtistDto directly, so a failed upload throws.
     */
    @Multipart
    @POST("artist/me/picture")
    suspend fun artistUploadPicture(@Header(ARTIST_TOKEN) token: String, @Part file: MultipartBody.Part): ArtistDto

    // Share links
    /** The same song (audioUrl) always gets the same id. */
    @POST("share")
    suspend fun getOrCreateShareLink(@Body body: ShareLinkRequest): ShareLinkDto

    /**
     * The answer's mediaUrl and coverUrl locate the stored file.
     */
    @Multipart
    @POST("share/upload")
    suspend fun uploadForShare(@Part file: MultipartBody.Part): ShareUpload

    /**
     * Wrapped in Response, so a non-2xx answer for the id comes back as a value.
     */
    @GET("share/{id}")
    suspend fun resolveSharedTrack(@Path("id") musicId: String): Response<Track>

    companion object {
        // Must be a compile-time constant, because it is used as an annotation argument in
        // @Header.
        const val ARTIST_TOKEN = "X-Artist-Token"
    }
}
