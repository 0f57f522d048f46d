/*
 * Adds one track to a jam and returns the jam state the repository reports.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.JamStateDto
import com.cyvolio.mediaplayer.data.Track

internal suspend fun PlayerViewModel.addTrackToJamState(jamId: String, track: Track): JamStateDto {
    // repo.addTracksToJam takes a list, so the single track goes in as a one-element list.
    return repo.addTracksToJam(jamId, listOf(track))
}
