/*
 * Wraps the Retrofit interfaces for the app server and Audius behind suspend functions that
 * reshape requests and answers. Text fields become text/plain multipart parts and files become
 * form-data parts. Raw Responses are turned into one of three forms: orThrow raises HttpException
 * on a non-2xx code, Boolean calls return isSuccessful, and single-item lookups use bodyOrNull.
 * Audius tracks and the friends mix are mapped into the shared Track type. getFriendsMix also
 * fills friendsMixContributors, so that map is only meaningful after the mix has been loaded.
 */
package com.cyvolio.mediaplayer.data

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * The one way the app reaches the Cyvolio server and Audius. Calls that answer Unit throw when the
 * server refuses; Boolean ones report it instead. Lookups of one item answer null when it is unknown.
 */
@Singleton
class MediaRepository @Inject constructor(
    private val api: CyvolioMediaApi,
    private val audiusApi: AudiusApiService,
) {
    // Library, favorites, plays

    suspend fun getLibrary(): List<Track> = api.getLibrary()

    /** favorites = true lists the user's favorites, playlistId the tracks of that user playlist in order. */
    suspend fun getUserMusic(favorites: Boolean = false, playlistId: String? = null): List<Track> =
        api.getUserMusic(favorites, playlistId)

    /**
     * Only the HTTP outcome counts; the answer's body is not read.
     */
    suspend fun setFavorite(track: Track, favorite: Boolean): Boolean =
        api.setFavorite(FavoriteRequest(track, favorite)).isSuccessful

    /**
     * The file itself goes up as the "file" part, with title, artist and duration as text parts; a
     * duration of 215 is sent as the text "215".
     */
    suspend fun favoriteLocalTrack(local: LocalAudio): Boolean =
        api.favoriteLocal(local.part(), local.title.text(), local.artist.text(), local.durationSec.toString().text())
            .isSuccessful

    /**
     * Only the answer's coverUrl is kept, and it may be null.
     */
    suspend fun getFavoritesCover(): String? = api.getFavoritesCover().coverUrl

    /** Never throws: a play that cannot be counted must not stop the collector that reports plays. */
    suspend fun registerPlay(track: Track) {
        // runCatching swallows HTTP and network errors alike and the result is discarded, so a
        // play that fails to register is not retried.
        runCatching { api.registerPlay(track.id) }
    }

    suspend fun getMe(): UserMeDto = api.getMe()

    // User playlists

    suspend fun getPlaylists(): List<PlaylistDto> = api.getPlaylists()

    /**
     * Without cover bytes no cover part is sent at all; playAsMix travels as the text "true" or
     * "false".
     */
    suspend fun createPlaylist(
        name: String,
        coverBytes: ByteArray?,
        coverMimeType: String?,
        playAsMix: Boolean,
    ): PlaylistDto? = api.createPlaylist(name.text(), playAsMix.toString().text(), coverPart(coverBytes, coverMimeType))

    /**
     * Unlike createPlaylist, a null playAsMix sends no part, so no value for that flag reaches the
     * server.
     */
    suspend fun updatePlaylist(
        playlistId: String,
        name: String,
        coverBytes: ByteArray?,
        coverMimeType: String?,
        playAsMix: Boolean?,
    ): PlaylistDto =
        api.updatePlaylist(playlistId, name.text(), playAsMix?.toString()?.text(), coverPart(coverBytes, coverMimeType))

    /**
     * A refusal throws HttpException through orThrow, so callers have to catch it.
     */
    suspend fun deletePlaylist(playlistId: String) = api.deletePlaylist(playlistId).orThrow()

    /**
     * The whole Track is sent as the JSON body; a refusal throws through orThrow.
     */
    suspend fun addTrackToPlaylist(track: Track, playlistId: String, playlistName: String) =
        api.addTrackToPlaylist(playlistId, track).orThrow()

    /** Without [playlistId] the server adds to (or creates) the user's playlist named [playlistName]. */
    suspend fun addLocalTrackToPlaylist(local: LocalAudio, playlistId: String?, playlistName: String) =
        api.addLocalTrackToPlaylist(
            playlistId?.text(),
            playlistName.text(),
            local.part(),
            local.title.text(),
            local.artist.text(),
            local.durationSec.toString().text(),
        ).orThrow()

    /**
     * Sends the complete new order as a list of track ids; any non-2xx answer gives false.
     */
    suspend fun reorderPlaylist(playlistId: String, trackIds: List<String>): Boolean =
        api.reorderPlaylist(playlistId, TrackIdsRequest(trackIds)).isSuccessful

    // Cyvolio playlists

    suspend fun getCyvolioPlaylists(): List<PlaylistDto> = api.getCyvolioPlaylists()

    suspend fun getCyvolioPlaylistTracks(playlistId: String): List<Track> = api.getCyvolioPlaylistTracks(playlistId)

    suspend fun createCyvolioPlaylist(name: String, trackIds: List<String>): PlaylistDto? =
        api.createCyvolioPlaylist(CyvolioPlaylistRequest(name, trackIds))

    suspend fun deleteCyvolioPlaylist(playlistId: String): Boolean =
        api.deleteCyvolioPlaylist(playlistId).isSuccessful

    // Jam sessions

    suspend fun createJam(initial: List<Track>): JamStateDto = api.createJam(JamCreateRequest(initial.map { it.toJam() }))

    suspend fun getJam(jamId: String): JamStateDto = api.getJam(jamId)

    suspend fun joinJam(jamId: String): JamStateDto = api.joinJam(jamId)

    /**
     * Leaving and ending a jam both throw on refusal, unlike the Boolean-returning calls in this
     * class.
     */
    suspend fun leaveJam(jamId: String) = api.leaveJam(jamId).orThrow()

    suspend fun endJam(jamId: String) = api.endJam(jamId).orThrow()

    /**
     * toJam cuts each Track down to id, title, artist, cover, audio URL, duration and source, so
     * mix points, loudness and favorite state do not reach the jam.
     */
    suspend fun addTracksToJam(jamId: String, tracks: List<Track>): JamStateDto =
        api.addJamTracks(jamId, JamAddTracksRequest(tracks.map { it.toJam() }))

    /**
     * The answer is the jam's new state, which carries the order as the server has stored it.
     */
    suspend fun reorderJamTracks(jamId: String, trackIds: List<String>): JamStateDto =
        api.reorderJam(jamId, JamReorderRequest(trackIds))

    /** Null when the push failed: it must not stop the collector that pushes playback. */
    suspend fun updateJamPlayback(jamId: String, currentTrackId: String?, isPlaying: Boolean): JamStateDto? =
        runCatching { api.updateJamPlayback(jamId, JamPlaybackUpdateRequest(currentTrackId, isPlaying)) }.getOrNull()

    // Friends group and friends mix

    suspend fun getFriendsMixContacts(): List<FriendsMixContactDto> = api.getFriendsMixContacts()

    suspend fun setFriendInGroup(friendId: String, inGroup: Boolean): FriendsMixContactDto =
        api.setFriendInGroup(friendId, inGroup)

    /** Track id → contributor (the friend whose favorite it is) of the last loaded friends mix. */
    var friendsMixContributors: Map<String, String> = emptyMap()
        /**
         * Written only by getFriendsMix. It stays empty until the mix has loaded once, and each
         * load replaces it instead of merging into it.
         */
        private set

    /** The mix plays as a mix: start and crossfade points and loudness reach the tracks. */
    suspend fun getFriendsMix(): List<Track> = api.getFriendsMix().also { mix ->
        friendsMixContributors = mix.mapNotNull { t -> t.contributorName?.let { t.id to it } }.toMap()
    }.map {
        // Each mix entry becomes a Track that carries its mix start, crossfade start and loudness
        // values, which PlaybackService reads for mix playback. The contributor is kept only in
        // friendsMixContributors, and entries without a contributorName are left out of that map.
        Track(
            id = it.id,
            title = it.title,
            artist = it.artist,
            coverUrl = it.coverUrl,
            audioUrl = it.audioUrl,
            durationSec = it.durationSeconds,
            mixStartSec = it.mixStartSeconds,
            crossfadeStartSec = it.crossfadeStartSeconds,
            loudnessDb = it.loudnessDb,
            loudnessMinDb = it.loudnessMinDb,
            loudnessMaxDb = it.loudnessMaxDb,
        )
    }

    // Public artists

    suspend fun getArtists(): List<ArtistProfile> = api.getArtists()

    /**
     * Any non-2xx answer, such as for an unknown id, gives null rather than an exception.
     */
    suspend fun getArtist(artistId: String): ArtistProfile? = api.getArtist(artistId).bodyOrNull()

    suspend fun getArtistByName(name: String): ArtistProfile? = api.getArtistByName(name).bodyOrNull()

    suspend fun toggleArtistFan(artistId: String): ArtistFanToggleResponseDto = api.toggleArtistFan(artistId)

    suspend fun toggleArtistFanByName(name: String): ArtistFanToggleResponseDto = api.toggleArtistFanByName(name)

    // Admin: artists and scans

    suspend fun adminGetArtists(): List<ArtistDto> = api.adminGetArtists()

    suspend fun adminApproveArtist(artistId: String, approved: Boolean): ArtistDto =
        api.adminApproveArtist(artistId, approved)

    suspend fun adminBlockArtist(artistId: String, blocked: Boolean): ArtistDto = api.adminBlockArtist(artistId, blocked)

    suspend fun adminDeleteArtist(artistId: String): Boolean = api.adminDeleteArtist(artistId).isSuccessful

    /** Null arguments leave that value unchanged on the server. */
    suspend fun adminUpdateArtist(
        artistId: String,
        artistName: String?,
        artistBio: String?,
        artistMessage: String?,
        autoScanEnabled: Boolean? = null,
    ): ArtistDto = api.adminUpdateArtist(artistId, ArtistUpdateRequest(artistName, artistBio, artistMessage, autoScanEnabled))

    suspend fun adminUploadArtistPicture(artistId: String, bytes: ByteArray, mime: String, fileName: String): ArtistDto? =
        api.adminUploadArtistPicture(artistId, filePart(bytes, mime, fileName))

    suspend fun adminScanArtist(artistId: String): ArtistScanResponseDto = api.adminScanArtist(artistId)

    suspend fun adminBpmStatus(): BpmStatusDto = api.adminBpmStatus()

    /**
     * The trigger calls only report whether the server accepted the request; progress is read
     * through the matching status calls.
     */
    suspend fun adminTriggerBpmScan(): Boolean = api.adminTriggerBpmScan().isSuccessful

    suspend fun adminLyricsSyncStatus(): LyricsSyncStatusDto = api.adminLyricsSyncStatus()

    suspend fun adminTriggerLyricsSyncScan(): Boolean = api.adminTriggerLyricsSyncScan().isSuccessful

    // Artist self-service

    /** The server's answer; on a refusal its error text (or a generic one) in [ArtistLoginResponse.error]. */
    suspend fun artistLogin(email: String, password: String): ArtistLoginResponse =
        api.artistLogin(ArtistAuthRequest(email, password)).loginAnswer("Anmeldung fehlgeschlagen")

    /** The error text, or null when the account was created. */
    suspend fun artistRegister(email: String, password: String, artistName: String): String? =
        api.artistRegister(ArtistAuthRequest(email, password, artistName)).loginAnswer("Registrierung fehlgeschlagen")
            .error

    /** Null when the token is no longer valid. */
    suspend fun artistMe(token: String): ArtistDto? = api.artistMe(token).bodyOrNull()

    /**
     * Name, bio and chosen song ids go up as one ArtistUpdateRequest; any refusal gives null.
     */
    suspend fun artistUpdateMe(token: String, artistName: String, artistBio: String, songIds: List<String>): ArtistDto? =
        api.artistUpdateMe(token, ArtistUpdateRequest(artistName, artistBio, songIds = songIds)).bodyOrNull()

    /**
     * Unlike artistUpdateMe, this returns the body type directly, so a refused upload surfaces as
     * Retrofit's HttpException rather than as null.
     */
    suspend fun artistUploadPicture(token: String, bytes: ByteArray, mime: String, fileName: String): ArtistDto =
        api.artistUploadPicture(token, filePart(bytes, mime, fileName))

    // Share links

    /** The same song gets the same id every time. */
    suspend fun getOrCreateShareLinkId(audioUrl: String, songName: String, artist: String, coverUrl: String?): String? =
        api.getOrCreateShareLink(ShareLinkRequest(audioUrl, songName, artist, coverUrl)).id.ifBlank { null }

    suspend fun uploadForShare(audio: LocalAudio): ShareUpload? = api.uploadForShare(audio.part())

    /**
     * Any refusal, for example an unknown music id, gives null.
     */
    suspend fun resolveSharedTrack(musicId: String): Track? = api.resolveSharedTrack(musicId).bodyOrNull()

    // Audius

    suspend fun getAudiusTrending(genre: String?): List<Track> = audiusApi.trending(genre).data.orEmpty().map { it.toTrack() }

    /**
     * A missing data list counts as no results; each hit becomes a Track through toTrack.
     */
    suspend fun searchAudius(query: String): List<Track> = audiusApi.searchTracks(query).data.orEmpty().map { it.toTrack() }

    /** The artist page of an Audius user; its id is "audius_<user id>" so fan toggles go by name. */
    suspend fun getAudiusArtist(audiusId: String): ArtistProfile? {
        // Both id forms are accepted: "audius_123" and "123" both become "123" for the API calls.
        val id = audiusId.removePrefix("audius_")
        // A failed or empty user lookup ends with null, while a failed track lookup only leaves
        // the song list empty.
        val user = runCatching { audiusApi.user(id).data }.getOrNull() ?: return null
        val songs = runCatching { audiusApi.userTracks(id).data }.getOrNull().orEmpty().map { it.toTrack() }
        // latestRelease is simply the first song of the list in the order Audius returns it.
        return ArtistProfile(
            id = "audius_${user.id}",
            name = user.name,
            pictureUrl = user.profilePicture?.url,
            audiusFollowerCount = user.followerCount,
            songs = songs,
            latestRelease = songs.firstOrNull(),
        )
    }

    /** The user whose name matches (ignoring case), else the search's first hit. */
    suspend fun findAudiusArtistIdByName(name: String): String? {
        // Unlike getAudiusArtist, a failing search is not caught here and reaches the caller.
        val users = audiusApi.searchUsers(name).data.orEmpty()
        // An exact name match, ignoring case, wins over the search ranking. For "abc" with hits
        // "ABC Band" and "abc", the second is chosen; with no exact match the first hit is used,
        // and an empty result gives null.
        return (users.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: users.firstOrNull())?.id
    }

    /**
     * audioUrl is the URL of the stream request that Retrofit builds without executing it, so
     * mapping a track makes no network call. The "audius_" prefix keeps these ids apart from
     * server ids.
     */
    private fun AudiusTrack.toTrack() = Track(
        id = "audius_$id",
        title = title,
        artist = user?.name.orEmpty(),
        coverUrl = artwork?.url,
        audioUrl = audiusApi.stream(id).request().url.toString(),
        durationSec = duration,
        genre = genre,
        source = "audius",
        audiusArtistId = user?.id,
    )

    private fun Track.toJam() = JamTrackDto(id, title, artist, coverUrl, audioUrl, durationSec, source)

    /**
     * body() can also be null on a success, so null covers both refusals and empty answers.
     */
    private fun <T> Response<T>.bodyOrNull(): T? = if (isSuccessful) body() else null

    /**
     * HttpException carries the response, so callers can read its status code.
     */
    private fun Response<Unit>.orThrow() {
        if (!isSuccessful) throw HttpException(this)
    }

    private fun Response<ArtistLoginResponse>.loginAnswer(fallback: String): ArtistLoginResponse =
        if (isSuccessful) {
            // A 2xx answer without a body becomes a default ArtistLoginResponse rather than null.
            body() ?: ArtistLoginResponse()
        } else {
            // The error body is parsed with the same shape as a successful answer; a missing or
            // malformed body gives null.
            val err = runCatching { Gson().fromJson(errorBody()?.string(), ArtistLoginResponse::class.java) }.getOrNull()
            // The server's own error text is used when it has one; otherwise the fallback and the
            // status are used, so a 401 gives "<fallback> (401)".
            err?.takeIf { it.error != null } ?: ArtistLoginResponse(error = "$fallback (${code()})")
        }

    private fun String.text() = toRequestBody("text/plain".toMediaType())

    /**
     * If OkHttp cannot parse the MIME string, the media type is null and the part is sent without
     * a content type.
     */
    private fun filePart(bytes: ByteArray, mime: String, fileName: String, name: String = "file") =
        MultipartBody.Part.createFormData(name, fileName, bytes.toRequestBody(mime.toMediaTypeOrNull()))

    /**
     * Local audio goes up under the field name "file" with its own MIME type and file name.
     */
    private fun LocalAudio.part() = filePart(bytes, mimeType, fileName)

    /**
     * A missing MIME type falls back to image/jpeg. Both the form field and the file name are
     * "cover".
     */
    private fun coverPart(bytes: ByteArray?, mime: String?) =
        bytes?.let { filePart(it, mime ?: "image/jpeg", "cover", "cover") }
}
