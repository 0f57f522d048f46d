package com.cyvolio.mediaplayer.player

import android.content.Context
import com.cyvolio.mediaplayer.data.Track
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Playback preferences in SharedPreferences "playback_settings": the EQ and loudness normalization
 * state EqualizerManager replays, the media cache size and the last play queue for resumption.
 */
@Singleton
class PlaybackSettings @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE)
    private val gson = Gson()

    private val _eqEnabled = MutableStateFlow(prefs.getBoolean(KEY_EQ_ENABLED, false))
    val eqEnabled: StateFlow<Boolean> = _eqEnabled

    // Stored as "-300,0,150"; an empty list means no band was ever set.
    private val _eqBandLevels = MutableStateFlow(
        prefs.getString(KEY_EQ_BANDS, "").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() },
    )
    val eqBandLevels: StateFlow<List<Int>> = _eqBandLevels

    /** Name of the preset the band levels came from; null once a band is changed by hand. */
    private val _eqPresetName = MutableStateFlow(prefs.getString(KEY_EQ_PRESET, null))
    val eqPresetName: StateFlow<String?> = _eqPresetName

    private val _normalizationEnabled = MutableStateFlow(prefs.getBoolean(KEY_NORM_ENABLED, false))
    val normalizationEnabled: StateFlow<Boolean> = _normalizationEnabled

    private val _normalizationMode = MutableStateFlow(
        runCatching { NormalizationMode.valueOf(prefs.getString(KEY_NORM_MODE, null)!!) }
            .getOrDefault(NormalizationMode.NORMAL),
    )
    val normalizationMode: StateFlow<NormalizationMode> = _normalizationMode

    /** Upper bound of the streaming cache (MediaCache). */
    val cacheMaxBytes: Long get() = prefs.getLong(KEY_CACHE_MAX, 512L * 1024 * 1024)

    fun setEqEnabled(enabled: Boolean) {
        _eqEnabled.value = enabled
        prefs.edit().putBoolean(KEY_EQ_ENABLED, enabled).apply()
    }

    fun setEqBandLevels(levels: List<Int>) {
        _eqBandLevels.value = levels
        _eqPresetName.value = null
        prefs.edit().putString(KEY_EQ_BANDS, levels.joinToString(",")).remove(KEY_EQ_PRESET).apply()
    }

    fun setEqPreset(name: String, levels: List<Int>) {
        _eqBandLevels.value = levels
        _eqPresetName.value = name
        prefs.edit().putString(KEY_EQ_BANDS, levels.joinToString(",")).putString(KEY_EQ_PRESET, name).apply()
    }

    fun setNormalizationMode(mode: NormalizationMode) {
        _normalizationMode.value = mode
        prefs.edit().putString(KEY_NORM_MODE, mode.name).apply()
    }

    fun setNormalizationEnabled(enabled: Boolean) {
        _normalizationEnabled.value = enabled
        prefs.edit().putBoolean(KEY_NORM_ENABLED, enabled).apply()
    }

    private data class SavedQueue(val tracks: List<Track>, val index: Int, val positionMs: Long)

    /**
     * The last play queue as (tracks, current index, position in ms), read by playbackResumption.
     * An empty queue is stored as null, so a resumed queue always has at least one track.
     */
    var lastQueue: Triple<List<Track>, Int, Long>?
        get() = runCatching { gson.fromJson(prefs.getString(KEY_LAST_QUEUE, null), SavedQueue::class.java) }
            .getOrNull()
            ?.takeIf { !it.tracks.isNullOrEmpty() }
            ?.let { Triple(it.tracks, it.index, it.positionMs) }
        set(value) {
            val json = value?.takeIf { it.first.isNotEmpty() }
                ?.let { gson.toJson(SavedQueue(it.first, it.second, it.third)) }
            prefs.edit().putString(KEY_LAST_QUEUE, json).apply()
        }

    private companion object {
        const val KEY_EQ_ENABLED = "eq_enabled"
        const val KEY_EQ_BANDS = "eq_band_levels"
        const val KEY_EQ_PRESET = "eq_preset_name"
        const val KEY_NORM_ENABLED = "normalization_enabled"
        const val KEY_NORM_MODE = "normalization_mode"
        const val KEY_CACHE_MAX = "cache_max_bytes"
        const val KEY_LAST_QUEUE = "last_queue"
    }
}
