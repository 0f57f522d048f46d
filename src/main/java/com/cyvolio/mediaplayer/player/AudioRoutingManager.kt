package com.cyvolio.mediaplayer.player

import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Decides how a player's audio is routed: music attributes, pause when the output becomes noisy
 * (headphones or Bluetooth gone), and which of the two players holds the audio focus.
 */
@Singleton
class AudioRoutingManager @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val musicAttributes = AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
        .build()

    /**
     * Only one player may hold the focus: during a crossfade the outgoing player gives it up, or
     * the incoming player's focus request would pause it.
     */
    fun configure(player: ExoPlayer, holdsFocus: Boolean) {
        player.setAudioAttributes(musicAttributes, holdsFocus)
        player.setHandleAudioBecomingNoisy(true)
    }
}
