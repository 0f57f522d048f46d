/*
 * Holds the starting playlist; leaving it out gives an empty list.
 */
package com.cyvolio.mediaplayer.data

data class JamCreateRequest(val playlist: List<JamTrackDto> = emptyList())
