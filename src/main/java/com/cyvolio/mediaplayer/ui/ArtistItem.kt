/*
 * Holds an artist name with its tracks and a favoriteCount.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

data class ArtistItem(val name: String, val favoriteCount: Int, val tracks: List<Track>)
