/*
 * Builds ExoPlayer renderers whose audio sink runs every decoded buffer through the caller's
 * GainAudioProcessor, so gain later set on that same instance affects playback from sinks this
 * factory creates.
 */
package com.cyvolio.mediaplayer.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

/**
 * DefaultRenderersFactory that injects the given GainAudioProcessor into the
 * DefaultAudioSink's processor chain.
 */
@OptIn(UnstableApi::class)
class CyvolioRenderersFactory(
    context: Context,
    private val gainProcessor: GainAudioProcessor,
) : DefaultRenderersFactory(context) {
    /**
     * Forwards the float-output and playback-params flags it receives to the builder unchanged;
     * the custom part is replacing the sink's processor chain with one built around the gain
     * processor.
     */
    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
    ): AudioSink = DefaultAudioSink.Builder(context)
        .setAudioProcessorChain(DefaultAudioSink.DefaultAudioProcessorChain(gainProcessor))
        .setEnableFloatOutput(enableFloatOutput)
        .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
        .build()
}
