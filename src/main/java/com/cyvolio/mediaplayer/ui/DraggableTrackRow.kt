/*
 * Renders one row of a reorderable track list with a drag handle, cover, title, artist and
 * optional source and pre-release badges. The class holds list-wide state (all tracks, the playing
 * id and the callbacks), and the surrounding list invokes the same instance for each item with
 * that item's track and a drag modifier. Tapping the row plays the whole list from this track's
 * position, and long-pressing passes the track to onLongPress.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.Track

/**
 * Track-Reihen-Layout mit führendem Drag-Handle.
 */
internal class DraggableTrackRow(
    private val onLongPress: (Track) -> Unit,
    private val onPlay: (List<Track>, Int) -> Unit,
    private val tracks: List<Track>,
    private val currentId: String,
    private val onArtistClick: ((Track) -> Unit)?,
) {
    /**
     * The operator lets an instance be called like a composable function, and dragHandleModifier
     * is applied only to the handle icon, so drag gestures start there while the rest of the row
     * keeps its click handling.
     */
    @Composable
    operator fun invoke(t: Track, dragHandleModifier: Modifier) {
        // indexOf returns the first equal entry, so duplicates always start at the first copy, and
        // a track missing from tracks passes -1 to onPlay.
        val rowModifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = { onLongPress(t) },
                onClick = { onPlay(tracks, tracks.indexOf(t)) },
            )
            .padding(horizontal = 12.dp, vertical = 8.dp)

        Row(modifier = rowModifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Padding comes before the drag modifier, so the 8dp gap next to the icon is not part
            // of the drag area.
            Icon(
                Icons.Filled.DragHandle, contentDescription = "Verschieben",
                modifier = Modifier.padding(end = 8.dp).then(dragHandleModifier),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            CoverThumb(t.coverUrl, 48.dp)
            Spacer(Modifier.width(12.dp))
            // Weight 1 gives the text all leftover width, keeping the badges at the end and making
            // long titles ellipsize.
            Column(modifier = Modifier.weight(1f)) {
                Text(t.title, color = if (t.id == currentId) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The artist is tappable only with a callback and a non-blank name, and that inner
                // clickable takes the tap, so the row's onPlay does not fire for it.
                Text(
                    t.artist,
                    modifier = if (onArtistClick != null && t.artist.isNotBlank())
                        Modifier.clickable { onArtistClick(t) }
                    else Modifier,
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
            }
            // Any other source value shows no badge.
            if (t.source == "cyvolio" || t.source == "spark" || t.source == "audius" || t.source == "local") {
                Spacer(Modifier.width(8.dp))
                // Because of the guard above, the else branch is reached only for "local".
                val (label, color) = when (t.source) {
                    "cyvolio" -> "Cyvolio" to MaterialTheme.colorScheme.primary
                    "spark" -> "Spark" to Color(0xFFFF6B35)
                    "audius" -> "Audius" to Color(0xFF7E1BCC)
                    else -> "Lokal" to MaterialTheme.colorScheme.onSurfaceVariant
                }
                Text(label, color = color, style = MaterialTheme.typography.labelSmall)
            }
            if (t.isPreRelease) {
                Spacer(Modifier.width(4.dp))
                Text("PRE", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
