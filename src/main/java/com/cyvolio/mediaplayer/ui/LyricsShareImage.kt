/*
 * Captures the rendered lyrics layer as a bitmap, crops it to the band between two vertical
 * markers, and saves it. If saving yields a uri, it opens the system share chooser with the image
 * and a caption.
 */
package com.cyvolio.mediaplayer.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer

import com.cyvolio.mediaplayer.data.Track

import kotlin.math.roundToInt

internal suspend fun shareLyricsImage(
    track: Track?,
    context: Context,
    graphicsLayer: GraphicsLayer,
    topMarkerPx: Float,
    bottomMarkerPx: Float,
    isSharing: MutableState<Boolean>
) {
    // Any throwable during capture, cropping or saving yields a null uri, and then no chooser
    // opens.
    val uri = try {
        val fullBitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
        // The crop always keeps at least one row. For a capture 1000 px high, a top of -5 becomes
        // 0, a bottom of 1200 becomes 1000, and a bottom of 0 with a top of 0 becomes 1.
        val top    = topMarkerPx.roundToInt().coerceIn(0, fullBitmap.height - 1)
        val bottom = bottomMarkerPx.roundToInt().coerceIn(top + 1, fullBitmap.height)
        val cropped = Bitmap.createBitmap(fullBitmap, 0, top, fullBitmap.width, bottom - top)
        saveLyricsShareBitmap(context, cropped, track?.id ?: "")
    } catch (_: Throwable) { null }

    // The flag is cleared whether or not saving succeeded.
    isSharing.value = false

    if (uri != null) {
        val shareText = track
            ?.let { t -> "Songtext von \"${t.title}\" – ${t.artist} · Cyvolio Media Player" }
            ?: "Cyvolio Media Player"

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, shareText)
            // Lets the receiving app read the stored image through the uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, "Songtext teilen").apply {
            // Needed because the given context may not be an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }
}
