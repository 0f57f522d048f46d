package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every emission passes true for showNowPlaying to setShowNowPlaying, whatever the Unit value is.
 */
internal class AppRootNowPlayingCollector(private val showNowPlaying: MutableState<Boolean>) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        setShowNowPlaying(showNowPlaying, true)
    }
}
