/*
 * Asks the repository to reorder the jam's tracks and returns the jam state it gives back; only
 * jam.id is read from jam.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.JamStateDto

suspend fun loadReorderedJamState(model: PlayerViewModel, jam: JamStateDto, orderedTrackIds: List<String>): JamStateDto {
    return model.repo.reorderJamTracks(jam.id, orderedTrackIds)
}
