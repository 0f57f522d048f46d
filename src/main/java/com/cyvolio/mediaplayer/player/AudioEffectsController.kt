package com.cyvolio.mediaplayer.player

import android.media.audiofx.Equalizer
import android.util.Log

/**
 * Equalizer-Controller für eine Audio-Session.
 *
 * Ist der Equalizer nicht verfügbar, liefern alle Abfragen neutrale Werte
 * und alle Setter tun nichts.
 *
 * @param audioSessionId Audio-Session-ID des Players
 */
class AudioEffectsController(private val audioSessionId: Int) {

    /**
     * Any Throwable from the constructor leaves the field null, so every getter returns a neutral
     * value and every setter does nothing.
     */
    private var equalizer: Equalizer? = try {
        // priority 0 = normal, audioSessionId verbindet den EQ direkt mit unserem Player.
        Equalizer(0, audioSessionId)
    } catch (e: Throwable) {
        Log.w(TAG, "Equalizer nicht verfügbar (session=$audioSessionId): $e")
        null
    }

    /** Anzahl der Frequenzbänder. 0, wenn EQ nicht verfügbar. */
    val numberOfBands: Int get() = equalizer?.numberOfBands?.toInt() ?: 0

    /** Gültiger Wertebereich eines Bandes in Millibel (dB*100). */
    val bandLevelRange: IntRange
        get() = equalizer?.bandLevelRange?.let { IntRange(it[0].toInt(), it[1].toInt()) }
            ?: IntRange(0, 0)

    /** Mittenfrequenz eines Bandes in Hz. */
    fun centerFreqHz(band: Int): Int =
        runCatching { (equalizer?.getCenterFreq(band.toShort()) ?: 0) / 1000 }.getOrDefault(0)

    fun getBandLevel(band: Int): Int =
        runCatching { equalizer?.getBandLevel(band.toShort())?.toInt() ?: 0 }.getOrDefault(0)

    fun setBandLevel(band: Int, levelMb: Int) {
        // Errors such as an invalid band index are swallowed.
        runCatching { equalizer?.setBandLevel(band.toShort(), levelMb.toShort()) }
    }

    /** Anzahl vordefinierter Klang-Presets. */
    val numberOfPresets: Int get() = equalizer?.numberOfPresets?.toInt() ?: 0

    /**
     * Falls back to e.g. "Preset 3" when there is no equalizer or the lookup throws.
     */
    fun presetName(preset: Int): String =
        runCatching { equalizer?.getPresetName(preset.toShort()) }.getOrNull()
            ?: "Preset $preset"

    fun usePreset(preset: Int) {
        runCatching { equalizer?.usePreset(preset.toShort()) }
    }

    /** Schaltet den EQ aktiv/passiv. */
    fun setEnabled(enabled: Boolean) {
        runCatching { equalizer?.enabled = enabled }
    }

    fun release() {
        runCatching { equalizer?.release() }
        // Clearing the field turns later calls, including a repeated release, into no-ops instead
        // of touching a released effect.
        equalizer = null
    }

    companion object {
        private const val TAG = "AudioEffectsController"
    }
}
