/*
 * Wraps the list of JamTrackDto entries to add in one request object.
 */
package com.cyvolio.mediaplayer.data

data class JamAddTracksRequest(val tracks: List<JamTrackDto>)
