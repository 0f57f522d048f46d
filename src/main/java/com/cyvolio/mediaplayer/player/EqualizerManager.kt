/*
 * Tracks two player slots, A and B, each with its own effects controller, gain processor and last
 * track loudness. EQ changes go to both controllers and are saved in PlaybackSettings, so a
 * controller attached later receives them on attach. Gain for a slot is worked out from the
 * normalization settings and that slot's loudness, and is pushed whenever any of them changes or a
 * processor is attached. Attach calls and setting changes may therefore come in any order.
 */
package com.cyvolio.mediaplayer.player

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Single owner of the audio-effects state. Keeps one AudioEffectsController per player and
 * replays the saved EQ settings onto each new one. Also drives loudness normalization gain
 * via each player's GainAudioProcessor.
 */
@Singleton
class EqualizerManager @Inject constructor(
    private val settings: PlaybackSettings,
) {
    /**
     * Band levels are in millibels within minMb..maxMb; centerFreqsHz is indexed by band and
     * presetNames by preset number.
     */
    data class Capabilities(
        val numberOfBands: Int,
        val minMb: Int,
        val maxMb: Int,
        val centerFreqsHz: List<Int>,
        val presetNames: List<String>,
    )

    /**
     * Null until attachSession runs for the slot, and again after release; each EQ call skips a
     * null slot.
     */
    private var controllerA: AudioEffectsController? = null
    private var controllerB: AudioEffectsController? = null

    /**
     * Stays null until a controller reporting at least one band is attached, and release does not
     * reset it.
     */
    private val _capabilities = MutableStateFlow<Capabilities?>(null)
    val capabilities: StateFlow<Capabilities?> = _capabilities

    private var gainProcessorA: GainAudioProcessor? = null
    private var gainProcessorB: GainAudioProcessor? = null
    /**
     * Null means the loudness is unknown, which LoudnessNormalizer turns into half the mode's
     * maximum boost.
     */
    private var loudnessDbA: Float? = null
    private var loudnessDbB: Float? = null
    private var loudnessMaxDbA: Float? = null
    private var loudnessMaxDbB: Float? = null

    fun attachSession(isPlayerA: Boolean, audioSessionId: Int) {
        val controller = AudioEffectsController(audioSessionId)
        if (isPlayerA) {
            controllerA?.release()
            controllerA = controller
        } else {
            controllerB?.release()
            controllerB = controller
        }
        // The first controller that reports bands fixes the published capabilities; later
        // controllers do not change them.
        if (_capabilities.value == null && controller.numberOfBands > 0) {
            val numberOfBands = controller.numberOfBands
            val bandLevelRange = controller.bandLevelRange
            _capabilities.value = Capabilities(
                numberOfBands = numberOfBands,
                minMb = bandLevelRange.first,
                maxMb = bandLevelRange.last,
                centerFreqsHz = (0 until numberOfBands).map { controller.centerFreqHz(it) },
                presetNames = (0 until controller.numberOfPresets).map { controller.presetName(it) },
            )
        }
        // Replay saved EQ state onto the fresh controller.
        val savedLevels = settings.eqBandLevels.value
        // An empty saved list leaves the controller's own band levels as they are.
        if (savedLevels.isNotEmpty()) {
            savedLevels.forEachIndexed { band, level -> controller.setBandLevel(band, level) }
        }
        controller.setEnabled(settings.eqEnabled.value)
    }

    /**
     * Gain is applied at once, so a processor attached after the track loudness is already known
     * still starts at the right level.
     */
    fun attachGainProcessor(isPlayerA: Boolean, processor: GainAudioProcessor) {
        if (isPlayerA) gainProcessorA = processor else gainProcessorB = processor
        reapplyGain(isPlayerA)
    }

    fun setEqEnabled(enabled: Boolean) {
        settings.setEqEnabled(enabled)
        controllerA?.setEnabled(enabled)
        controllerB?.setEnabled(enabled)
    }

    fun setBandLevel(band: Int, levelMb: Int) {
        controllerA?.setBandLevel(band, levelMb)
        controllerB?.setBandLevel(band, levelMb)
        // Without capabilities, the list grows only enough to hold the band: band 3 on an empty
        // list gives [0, 0, 0, level]. Saved entries beyond bandCount are kept.
        val bandCount = _capabilities.value?.numberOfBands ?: (band + 1)
        val updated = settings.eqBandLevels.value.toMutableList().also {
            while (it.size < bandCount) it.add(0)
            it[band] = levelMb
        }
        settings.setEqBandLevels(updated)
    }

    fun usePreset(preset: Int) {
        controllerA?.usePreset(preset)
        controllerB?.usePreset(preset)
        // The preset is saved only if capabilities exist and a controller is attached. The levels
        // are read back from A, or from B when A is absent.
        val caps = _capabilities.value ?: return
        val controller = controllerA ?: controllerB ?: return
        val presetName = controller.presetName(preset)
        val resultingLevels = (0 until caps.numberOfBands).map { controller.getBandLevel(it) }
        settings.setEqPreset(presetName, resultingLevels)
    }

    fun setNormalizationMode(mode: NormalizationMode) {
        settings.setNormalizationMode(mode)
        // Mode is global, so both slots are recomputed.
        reapplyGain(true)
        reapplyGain(false)
    }

    fun setNormalizationEnabled(enabled: Boolean) {
        settings.setNormalizationEnabled(enabled)
        reapplyGain(true)
        reapplyGain(false)
    }

    /** Stores a player's track loudness values and reapplies that player's gain. */
    fun updateTrackLoudness(isPlayerA: Boolean, loudnessDb: Float?, loudnessMaxDb: Float? = null) {
        if (isPlayerA) {
            loudnessDbA = loudnessDb
            loudnessMaxDbA = loudnessMaxDb
        } else {
            loudnessDbB = loudnessDb
            loudnessMaxDbB = loudnessMaxDb
        }
        reapplyGain(isPlayerA)
    }

    /**
     * Example: NORMAL, loudness -24, no max gives min(-18 - (-24), 6) = 6 dB. A max of -17 gives
     * 0. With no processor attached, nothing happens until attachGainProcessor calls this again.
     */
    private fun reapplyGain(isPlayerA: Boolean) {
        val processor = if (isPlayerA) gainProcessorA else gainProcessorB
        val loudnessDb = if (isPlayerA) loudnessDbA else loudnessDbB
        val maxDb = if (isPlayerA) loudnessMaxDbA else loudnessMaxDbB
        val gainDb = if (settings.normalizationEnabled.value) {
            LoudnessNormalizer.gainDb(settings.normalizationMode.value, loudnessDb, maxDb)
        } else 0f
        processor?.setGainDb(gainDb)
    }

    /**
     * Loudness values and capabilities survive, so gain is recomputed when new processors are
     * attached.
     */
    fun release() {
        controllerA?.release(); controllerA = null
        controllerB?.release(); controllerB = null
        gainProcessorA = null
        gainProcessorB = null
    }
}
