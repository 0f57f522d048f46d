package com.cyvolio.mediaplayer.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Pushes (track id, playing) updates to the active jam when this user is its host.
 */
class JamPlaybackCollector(
    private val model: PlayerViewModel
) : FlowCollector<Pair<String?, Boolean>> {
    override suspend fun emit(value: Pair<String?, Boolean>) {
        val (trackId, playing) = value
        val cur = model._jamState.value
        // Only the host of an active jam pushes playback. When the jam is absent or inactive, or
        // the user is a guest, the update is dropped.
        if (cur != null && cur.active && cur.hostUserId == model.getOwnUserId()) {
            withContext(Dispatchers.IO) {
                model.repo.updateJamPlayback(cur.id, trackId, playing)
            }
        }
    }
}
