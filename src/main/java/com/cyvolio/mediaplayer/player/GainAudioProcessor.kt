package com.cyvolio.mediaplayer.player

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor
import java.nio.ByteBuffer
import kotlin.math.pow

/**
 * Linear-gain audio processor for 16-bit PCM. The gain is set in dB via [setGainDb]
 * and stored as a linear multiplier in a volatile field.
 */
class GainAudioProcessor : BaseAudioProcessor() {
    @Volatile private var linearGain: Float = 1.0f

    fun setGainDb(db: Float) {
        // For example, -6 dB gives about 0.501, 0 dB gives 1 and +6 dB gives about 1.995.
        linearGain = 10.0.pow((db / 20f).toDouble()).toFloat()
    }

    // Only 16-bit PCM is supported.
    override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat {
        if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) {
            throw AudioProcessor.UnhandledAudioFormatException(inputAudioFormat)
        }
        return inputAudioFormat
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        val remaining = inputBuffer.remaining()
        if (remaining == 0) return
        val out = replaceOutputBuffer(remaining)
        // Gain is read once, so a concurrent change never splits one buffer between two gains.
        val gain = linearGain
        val start = inputBuffer.position()
        val end = inputBuffer.limit()
        var pos = start
        while (pos < end) {
            val sample = inputBuffer.getShort(pos)
            // Clamping makes a boost past full scale clip instead of wrapping around. The float is
            // truncated toward zero.
            val adjusted = (sample * gain).toInt().coerceIn(-32768, 32767)
            out.putShort(adjusted.toShort())
            pos += 2
        }
        inputBuffer.position(end)
        out.flip()
    }

    /**
     * Always active, so every buffer is copied even at unity gain.
     */
    override fun isActive(): Boolean = true
}
