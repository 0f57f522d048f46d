/*
 * Collects externalPlaybackEvent so each event passes true to setShowNowPlaying via
 * AppRootNowPlayingCollector.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.MutableState

internal suspend fun AppRootNowPlayingEvents(vm: PlayerViewModel, showNowPlaying: MutableState<Boolean>) {
    vm.externalPlaybackEvent.collect(AppRootNowPlayingCollector(showNowPlaying))
}
