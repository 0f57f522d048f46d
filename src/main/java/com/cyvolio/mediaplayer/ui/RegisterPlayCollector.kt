package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Registers each emitted track as played, on the IO dispatcher.
 */
class RegisterPlayCollector(
    private val model: PlayerViewModel
) : FlowCollector<Track> {
    /**
     * emit returns only after registerPlay finishes, so upstream waits and plays register in
     * emission order.
     */
    override suspend fun emit(value: Track) {
        withContext(Dispatchers.IO) { model.repo.registerPlay(value) }
    }
}
