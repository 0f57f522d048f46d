/*
 * Shows a full-screen lyrics page that switches between a reading view and a share view, depending
 * on a boolean state owned by the caller. The reading view has a header with the close button,
 * title and artist. Below it comes either time-synced lyrics or a scrollable column of static
 * lines, and then a share button. The share button sets the flag to true, and the share view's
 * back callback sets it to false. Each write triggers recomposition into the other branch.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvolio.mediaplayer.data.Track
import com.cyvolio.mediaplayer.lyrics.LyricLine

/**
 * All inputs are fixed vals, so new data needs a new instance. Calling the instance like a
 * function draws the UI. The cover model and artwork bytes are passed only to the share view.
 */
internal class LyricsFullScreenContent(
    private val track: Track?,
    private val coverModel: Any?,
    private val artworkBytes: ByteArray?,
    private val lines: List<String>,
    private val shareMode: MutableState<Boolean>,
    private val syncedLines: List<LyricLine>,
    private val getPositionMs: (() -> Long)?,
    private val onClose: () -> Unit,
    private val onArtistClick: (() -> Unit)?
) {
    @Composable
    operator fun invoke() {
        // The flag is read during composition, so writes from the share button or the back
        // callback recompose this branch choice.
        if (!shareMode.value) {
            Column(Modifier.fillMaxSize()) {
                // Header: close button + title/artist centered; share is a compact icon bottom-right.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onClose) { Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, tint = Color.Black) }
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(track?.title.orEmpty(), style = MaterialTheme.typography.titleMedium, color = Color.Black, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        // The artist label is clickable only if a callback exists and the artist
                        // is neither null nor blank. Otherwise a plain Modifier leaves an empty
                        // label inert.
                        val artistLabelModifier = if (onArtistClick != null && !track?.artist.isNullOrBlank()) {
                            Modifier.clickable { onArtistClick.invoke() }
                        } else {
                            Modifier
                        }
                        Text(
                            track?.artist.orEmpty(),
                            modifier = artistLabelModifier,
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFF666666),
                            maxLines = 1,
                        )
                    }
                    Spacer(Modifier.width(48.dp)) // balance the close button width
                }

                // The weight comes from the outer Column scope. The lyrics area takes the space
                // left between the header and the share row, so the share row stays visible.
                val contentModifier = Modifier.weight(1f)
                // Both conditions must hold. For example, synced lines with no position callback
                // fall back to the static lines, which may be empty.
                if (syncedLines.isNotEmpty() && getPositionMs != null) {
                    SyncedLyricsView(syncedLines, getPositionMs, contentModifier)
                } else {
                    Column(
                        contentModifier
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 28.dp, vertical = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The placeholder appears only when there are no static lines. In that
                        // case forEach below draws nothing.
                        if (lines.isEmpty()) {
                            Text("Kein Songtext verfügbar.", style = MaterialTheme.typography.bodyLarge, color = Color(0xFF666666), textAlign = TextAlign.Center)
                        }
                        // An empty string becomes a 28dp gap, such as a stanza break. A
                        // whitespace-only string is not empty, so it still renders as a bold Text.
                        lines.forEach { line ->
                            if (line.isEmpty()) Spacer(Modifier.height(28.dp)) else Text(line, modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), color = Color.Black, fontSize = 26.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, lineHeight = 34.sp)
                        }
                        // This trailing space lets the last line scroll clear of the bottom edge.
                        Spacer(Modifier.height(72.dp))
                    }
                }
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Sharing depends only on the static lines, because those are what the share
                    // view receives. It stays disabled when they are empty, even if synced lines
                    // are being shown.
                    IconButton(onClick = { shareMode.value = true }, enabled = lines.isNotEmpty()) {
                        Icon(Icons.Default.Share, contentDescription = "Song teilen", tint = Color.Black)
                    }
                }
            }
        } else {
            // The share view gets the static lines and the cover data. Its back action clears the
            // flag to return to the reading view.
            LyricsShareView(
                track = track,
                coverModel = coverModel,
                artworkBytes = artworkBytes,
                lines = lines,
                onBack = { shareMode.value = false },
            )
        }
    }
}
