/*
 * Renders one lazy-list row per track, keyed by its id, which starts playback on tap, reports a
 * long press, and shows cover, title, artist, favorite controls, a source label and a pre-release
 * marker. The caller owns all state: it passes the current track id and the favoriteBusy and
 * isFavorite lookups, and it receives every action through the callbacks. Which heart a row shows
 * depends on the track's source, its favorite count and whether onToggleFavorite is set, and each
 * row shows at most one heart.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.Track

/**
 * Track-Zeilen einer Liste: Cover, Titel/Artist mit [onArtistClick], Herz mit Anzahl, Quelle und PRE-Kennzeichen.
 *
 * @param onLongPress wird beim langen Drücken mit dem Track aufgerufen
 * @param onPlay erhält [itemTracks] und den Index der angetippten Zeile
 * @param favoriteBusy true, solange Like für diesen Track noch läuft
 */
fun LazyListScope.TrackListItemContent(
    items: List<Track>,
    itemTracks: List<Track>,
    currentId: String?,
    favoriteBusy: (Track) -> Boolean,
    isFavorite: (Track) -> Boolean,
    onToggleFavorite: ((Track) -> Unit)? = null,
    onArtistClick: ((Track) -> Unit)? = null,
    onLongPress: (Track) -> Unit,
    onPlay: (items: List<Track>, index: Int) -> Unit,
) {
    // Compose requires keys to be unique within a lazy list, so items must not hold two tracks
    // with the same id. Keying by id also keeps each row's state attached to its track when the
    // list reorders.
    itemsIndexed(items = items, key = { _, track -> track.id }) { index, track ->
        val showRiverLike =
            (track.source == "cyvolio" || track.source == "spark") && track.favoriteCount > 0

        // The whole row is one combined click target. The index passed to onPlay is this row's
        // position in items, so it names the same track in itemTracks only when both lists hold
        // the same tracks in the same order.
        Row(
            Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = { onPlay(itemTracks, index) },
                    onLongClick = { onLongPress(track) },
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CoverThumb(track.coverUrl, 48.dp)
            Spacer(Modifier.width(12.dp))
            // Weight 1 gives the text column all the width left after the fixed-size cover and the
            // trailing markers. Together with the one-line ellipsis, this keeps a long title from
            // pushing those markers off the row.
            Column(Modifier.weight(1f)) {
                // The title is tinted primary only in the row whose id equals currentId. When
                // currentId is null, no row is highlighted.
                Text(
                    track.title,
                    fontWeight = FontWeight.SemiBold,
                    color = if (track.id == currentId) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The artist line becomes a tap target only when onArtistClick is set and the
                // artist text is not blank, so an empty artist never leaves an invisible clickable
                // strip.
                Text(
                    track.artist,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = if (onArtistClick != null && track.artist.isNotBlank()) {
                        Modifier.clickable { onArtistClick(track) }
                    } else {
                        Modifier
                    },
                )
            }
            // The inline heart with count shows only for cyvolio or spark tracks with at least one
            // favorite. When it shows, the trailing heart below is skipped, so a track never gets
            // two hearts.
            if (showRiverLike) {
                Spacer(Modifier.width(8.dp))
                // Without onToggleFavorite, the busy state is ignored and the heart is
                // display-only. It gets no click handler and a null content description, so
                // accessibility services skip it.
                if (onToggleFavorite != null && favoriteBusy(track)) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = if (onToggleFavorite != null) {
                            Modifier.clickable { onToggleFavorite(track) }
                        } else {
                            Modifier
                        },
                    ) {
                        Icon(
                            imageVector = if (isFavorite(track)) {
                                Icons.Filled.Favorite
                            } else {
                                Icons.Filled.FavoriteBorder
                            },
                            contentDescription = if (onToggleFavorite != null) "Liken" else null,
                            modifier = Modifier.size(14.dp),
                            tint = if (isFavorite(track)) {
                                MaterialTheme.colorScheme.error
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        )
                        Spacer(Modifier.width(2.dp))
                        // The number shown is favoriteCount as stored on the track. Nothing here
                        // adjusts it when isFavorite changes.
                        Text(
                            track.favoriteCount.toString(),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
            // Sources other than these four get no label, so the else branch below only ever
            // receives "local". For example, a "cyvolio" track shows "Cyvolio" in primary, while a
            // track with any other unlisted source string shows no label.
            if (track.source == "cyvolio" || track.source == "spark" || track.source == "audius" || track.source == "local") {
                Spacer(Modifier.width(8.dp))
                val label = when (track.source) {
                    "cyvolio" -> "Cyvolio"
                    "spark" -> "Spark"
                    "audius" -> "Audius"
                    else -> "Lokal"
                }
                Text(
                    label,
                    style = MaterialTheme.typography.labelSmall,
                    color = when (track.source) {
                        "cyvolio" -> MaterialTheme.colorScheme.primary
                        "spark" -> Color(0xFFFF6B35)
                        "audius" -> Color(0xFF7E1BCC)
                        else -> MaterialTheme.colorScheme.onSurfaceVariant
                    },
                )
            }
            // The PRE marker does not depend on source or favorites, and it follows the source
            // label when both apply.
            if (track.isPreRelease) {
                Spacer(Modifier.width(4.dp))
                Text(
                    "PRE",
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.error,
                )
            }
            // River hat oben schon das Herz mit ♥-Anzahl, dann entfällt das Herz rechts.
            if (onToggleFavorite != null && !showRiverLike) {
                // Example: a cyvolio track with favoriteCount 0 fails the showRiverLike check, so
                // it gets this 36dp button. With favoriteCount 3, it gets the inline heart with
                // "3" instead and nothing here. While favoriteBusy is true, a 20dp spinner takes
                // the button's place.
                if (favoriteBusy(track)) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp).padding(start = 8.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    IconButton(
                        onClick = { onToggleFavorite(track) },
                        modifier = Modifier.size(36.dp),
                    ) {
                        // The icon, tint and content description all follow isFavorite, so the
                        // description announces removal when the track is already a favorite.
                        Icon(
                            imageVector = if (isFavorite(track)) {
                                Icons.Filled.Favorite
                            } else {
                                Icons.Filled.FavoriteBorder
                            },
                            contentDescription = if (isFavorite(track)) "Favorit entfernen" else "Favorit",
                            tint = if (isFavorite(track)) {
                                MaterialTheme.colorScheme.error
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        )
                    }
                }
            }
        }
    }
}
