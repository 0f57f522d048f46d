package com.cyvolio.mediaplayer.data

// The models and request bodies of [CyvolioMediaApi].

/** A user or Cyvolio playlist as the server lists it; trackCount counts its tracks. */
data class PlaylistDto(
    val playlistId: String = "",
    val playlistName: String = "",
    val coverUrl: String? = null,
    val trackCount: Int = 0,
    val playAsMix: Boolean = false,
)

/** An artist account as the admin and the artist itself see it. */
data class ArtistDto(
    val id: String = "",
    val artistName: String = "",
    val artistPicture: String? = null,
    val bio: String? = null,
    val message: String? = null,
    val isApproved: Boolean = false,
    val isBlocked: Boolean = false,
    val autoScanEnabled: Boolean? = null,
    /** Library track ids the artist marked as its own. */
    val songIds: List<String> = emptyList(),
)

/**
 * The public artist page. Audius artists have ids starting with "audius_" and carry
 * audiusFollowerCount; latestRelease is one of songs.
 */
data class ArtistProfile(
    val id: String = "",
    val name: String = "",
    val pictureUrl: String? = null,
    val bannerUrl: String? = null,
    val message: String? = null,
    val fanCount: Int = 0,
    val audiusFollowerCount: Int? = null,
    val isFan: Boolean = false,
    val songs: List<Track> = emptyList(),
    val libraryCount: Int = 0,
    val latestRelease: Track? = null,
)

/** Progress of a library scan (BPM or lyrics sync): processed of total while running. */
data class BpmStatusDto(
    val running: Boolean = false,
    val processed: Int = 0,
    val total: Int = 0,
    val done: Boolean = false,
)

typealias LyricsSyncStatusDto = BpmStatusDto

/** Result of an artist library scan: how many library tracks are linked, and the artist after it. */
data class ArtistScanResponseDto(
    val linkedCount: Int = 0,
    val artist: ArtistDto? = null,
)

/** The fan state after a toggle. */
data class ArtistFanToggleResponseDto(
    val isFan: Boolean = false,
    val fanCount: Int = 0,
)

/** Login/register answer: token and artist on success, otherwise the server's error text. */
data class ArtistLoginResponse(
    val token: String? = null,
    val artist: ArtistDto? = null,
    val error: String? = null,
)

/** A contact of the user; inGroup says whether their favorites feed the friends mix. */
data class FriendsMixContactDto(
    val id: String = "",
    val name: String = "",
    val profileImageUrl: String? = null,
    val inGroup: Boolean = false,
)

/** A local audio file read into memory, with the tags it carries, ready for upload. */
class LocalAudio(
    val bytes: ByteArray,
    val fileName: String,
    val mimeType: String,
    val title: String,
    val artist: String,
    val durationSec: Int = 0,
)

/** Where the server keeps a file uploaded for sharing. */
data class ShareUpload(
    val mediaUrl: String = "",
    val coverUrl: String? = null,
)

data class FavoriteRequest(val track: Track, val favorite: Boolean)

data class CoverDto(val coverUrl: String? = null)

data class TrackIdsRequest(val trackIds: List<String>)

data class CyvolioPlaylistRequest(val name: String, val trackIds: List<String>)

/** Null fields are left out of the JSON, so the server keeps their values. */
data class ArtistUpdateRequest(
    val artistName: String? = null,
    val bio: String? = null,
    val message: String? = null,
    val autoScanEnabled: Boolean? = null,
    val songIds: List<String>? = null,
)

data class ArtistAuthRequest(val email: String, val password: String, val artistName: String? = null)

data class ShareLinkRequest(val audioUrl: String, val songName: String, val artist: String, val coverUrl: String?)

data class ShareLinkDto(val id: String = "")
