package com.cyvolio.mediaplayer.player

/** Maps a mode + measured track loudness to a clamped gain (dB). Pure, no Android deps. */
object LoudnessNormalizer {
    private data class Profile(val targetDb: Float, val maxBoostDb: Float)

    private val PROFILES = mapOf(
        NormalizationMode.NORMAL to Profile(targetDb = -18f, maxBoostDb = 6f),
        NormalizationMode.LOUD to Profile(targetDb = -14f, maxBoostDb = 12f),
        NormalizationMode.LOUDER to Profile(targetDb = -10f, maxBoostDb = 18f),
    )

    /**
     * Returns 0 when the track's peak loudness already reaches the mode's target, half the
     * mode's maximum boost when the track loudness is unknown, and otherwise the distance
     * to the target clamped to [0, maxBoostDb].
     */
    fun gainDb(
        mode: NormalizationMode,
        trackLoudnessDb: Float?,
        trackLoudnessMaxDb: Float? = null,
    ): Float {
        val profile = PROFILES.getValue(mode)
        /**
         * The peak is checked first, so a track whose peak reaches the target gets no boost even
         * when its loudness is unknown.
         */
        if (trackLoudnessMaxDb != null && trackLoudnessMaxDb >= profile.targetDb) return 0f
        /**
         * Unknown loudness gets 3 dB for NORMAL, 6 for LOUD and 9 for LOUDER.
         */
        if (trackLoudnessDb == null) return profile.maxBoostDb / 2f
        /**
         * For NORMAL, -22 dB gives 4, -30 dB is capped at 6, and -15 dB gives 0 because gain is
         * never negative.
         */
        return (profile.targetDb - trackLoudnessDb).coerceIn(0f, profile.maxBoostDb)
    }
}
