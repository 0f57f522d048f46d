package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.PlaylistDto
import com.cyvolio.mediaplayer.data.Track

/**
 * What the server lists for Browse. playlistTracks holds only the playlists loaded so far, keyed
 * by playlistId, so a missing key means "not loaded yet".
 */
data class BrowseState(
    val loading: Boolean = false,
    val error: String? = null,
    val library: List<Track> = emptyList(),
    val favorites: List<Track> = emptyList(),
    val favoritesCover: String? = null,
    val playlists: List<PlaylistDto> = emptyList(),
    val playlistTracks: Map<String, List<Track>> = emptyMap(),
    val cyvolioPlaylists: List<PlaylistDto> = emptyList(),
    val friendsMix: List<Track> = emptyList(),
)
