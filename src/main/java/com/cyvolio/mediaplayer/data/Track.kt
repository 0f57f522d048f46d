/*
 * Immutable record of one track's metadata; only id, title, artist, coverUrl, audioUrl and
 * durationSec have no defaults and must be passed.
 */
package com.cyvolio.mediaplayer.data

/**
 * Equality compares every constructor field, so copy(isFavorite = true) gives a track unequal to
 * the original even though the id is the same.
 */
data class Track(
    val id: String,
    val title: String,
    val artist: String,
    val coverUrl: String?,
    val audioUrl: String,
    val durationSec: Int,
    val lyrics: String? = null,
    val lyricsSynced: String? = null,
    val isFavorite: Boolean = false,
    val isLibraryTrack: Boolean = false,
    val genre: String? = null,
    val source: String = "user",
    val favoriteCount: Int = 0,
    val playCount: Int = 0,
    val mixStartSec: Float? = null,
    val crossfadeStartSec: Float? = null,
    val bpm: Float? = null,
    val loudnessDb: Float? = null,
    val loudnessMinDb: Float? = null,
    val loudnessMaxDb: Float? = null,
    val audiusArtistId: String? = null,
    val createdAt: String? = null,
    val isPreRelease: Boolean = false,
)
