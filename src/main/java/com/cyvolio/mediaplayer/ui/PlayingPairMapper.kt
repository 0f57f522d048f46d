package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.data.Track

/**
 * Maps the current track and playing flag to a (track id, playing) pair.
 */
class PlayingPairMapper {
    suspend operator fun invoke(
        track: Track?,
        playing: Boolean
    ): Pair<String?, Boolean> {
        // A null track gives a null id, and the playing flag is kept.
        return (track?.id to playing)
    }
}
