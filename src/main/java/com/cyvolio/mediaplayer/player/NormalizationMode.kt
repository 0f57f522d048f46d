/*
 * Three strengths, each mapped by LoudnessNormalizer to its own target and boost cap.
 */
package com.cyvolio.mediaplayer.player

/** Normalization strength. */
enum class NormalizationMode {
    NORMAL, LOUD, LOUDER,
}
