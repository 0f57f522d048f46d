/*
 * Hands a graphics layer back to the context that created it when the disposable effect that
 * returned this object is disposed.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.graphics.GraphicsContext
import androidx.compose.ui.graphics.layer.GraphicsLayer

/**
 * Disposable-Zurückgabetyp für [DisposableEffect] zur automatischen Freigabe des GraphicsLayers.
 */
internal class LyricsShareLayerDisposer(
    private val graphicsContext: GraphicsContext,
    private val graphicsLayer: GraphicsLayer
) : DisposableEffectResult {
    override fun dispose() {
        // After this call the layer should not be recorded into or captured again.
        graphicsContext.releaseGraphicsLayer(graphicsLayer)
    }
}
