/*
 * Sends the player's current track and play/pause state to the repository for a jam.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.JamStateDto

suspend fun PlayerViewModel.updateJamPlayback(state: JamStateDto) {
    // Only the jam's id is read from state, and the track id is null when no track is current.
    repo.updateJamPlayback(state.id, playerController.current.value?.id, playerController.isPlaying.value)
}
