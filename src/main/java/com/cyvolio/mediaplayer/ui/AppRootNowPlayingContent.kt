/*
 * Hosts NowPlayingScreen on a full-size Surface in the background colour and maps its callbacks to
 * the root state holders. Back and close call setShowNowPlaying with false, while the audio-sheet
 * and queue callbacks call their setters with true. Play-all starts the library at a random track
 * and then makes sure shuffle reads true.
 */
package com.cyvolio.mediaplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun AppRootNowPlayingContent(
    vm: PlayerViewModel,
    showNowPlaying: MutableState<Boolean>,
    showAudioSheet: MutableState<Boolean>,
    showQueue: MutableState<Boolean>,
    scope: AnimatedVisibilityScope,
) {
    // Back here goes the same way as the screen's close button.
    BackHandler { setShowNowPlaying(showNowPlaying, false) }
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        NowPlayingScreen(
            vm = vm,
            onClose = { setShowNowPlaying(showNowPlaying, false) },
            onShowAudioSheet = { setShowAudioSheet(showAudioSheet, true) },
            onShowQueue = { setShowQueue(showQueue, true) },
            onPlayAll = {
                // Start at a random track of the library and make sure shuffle is on
                val lib = vm.browse.value.library
                if (lib.isNotEmpty()) {
                    // indices.random() picks from 0 until the library size, so a five-track
                    // library yields an index from 0 to 4. The isNotEmpty guard matters because
                    // random() on an empty range throws, and with no tracks play-all does nothing.
                    vm.playerController.play(lib, lib.indices.random())
                    // toggleShuffle runs only when shuffle reads false, so shuffle that is already
                    // on is left as it is.
                    if (!vm.playerController.shuffle.value) vm.playerController.toggleShuffle()
                }
            }
        )
    }
}
