/*
 * Compose building blocks for the browse and playlist screens: a flat track list, a
 * drag-reorderable playlist track list, cover thumbnails, the auto-download switch row, the
 * library search field with genre chips, the playlist list and the header of an open playlist.
 * Each composable gets its data as parameters and passes user actions out through callbacks. None
 * keeps state of its own except the remembered scroll position of the draggable list. The rows
 * themselves come from TrackListItemContent, DraggableTrackRow and PlaylistListItemContent. The
 * list composables only choose the container, the keys and which callback each gesture reaches.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.cyvolio.mediaplayer.data.PlaylistDto
import com.cyvolio.mediaplayer.data.Track

/** Scrolling track list of the browse tabs; rows are [TrackListItemContent], a long press opens the track menu. */
@Composable
fun TrackList(
    tracks: List<Track>,
    currentTrackId: String?,
    onTrackMenu: (Track) -> Unit,
    onToggleFavorite: ((Track) -> Unit)? = null,
    isFavorite: (Track) -> Boolean = { it.isFavorite },
    isBusy: (Track) -> Boolean = { false },
    onArtistClick: (Track) -> Unit,
    onPlay: (List<Track>, Int) -> Unit,
) {
    LazyColumn(Modifier.fillMaxSize()) {
        // The same list goes in as both items and itemTracks. A long press is routed to
        // onTrackMenu. Without arguments, no track is busy, favorites are read from
        // Track.isFavorite, and onToggleFavorite stays null.
        TrackListItemContent(
            items = tracks,
            itemTracks = tracks,
            currentId = currentTrackId,
            favoriteBusy = isBusy,
            isFavorite = isFavorite,
            onToggleFavorite = onToggleFavorite,
            onArtistClick = onArtistClick,
            onLongPress = onTrackMenu,
            onPlay = onPlay,
        )
    }
}

/** Playlist tracks in their stored order; dragging a row's handle reorders them. */
@Composable
fun DraggableTrackList(
    tracks: List<Track>,
    currentTrackId: String?,
    onTrackMenu: (Track) -> Unit,
    onArtistClick: (Track) -> Unit,
    onReorder: (List<Track>) -> Unit,
    onPlay: (List<Track>, Int) -> Unit,
) {
    // DraggableTrackRow needs a non-null id; "" matches no track.
    val row = DraggableTrackRow(onTrackMenu, onPlay, tracks, currentTrackId ?: "", onArtistClick)
    // Rows are keyed by Track.id, and onReorder receives the whole list in its new order.
    // Scrolling comes from a verticalScroll modifier with a remembered state rather than from a
    // lazy list.
    DragReorderColumn(
        items = tracks,
        keyOf = { it.id },
        onReorder = onReorder,
        modifier = Modifier.verticalScroll(rememberScrollState()),
    ) { t, onDrag -> row(t, onDrag) }
}

/** Cover image, or a plain placeholder box while loading or when there is no [url]. */
@Composable
fun CoverThumb(url: String?, size: Dp) {
    // Both branches share this modifier, so the placeholder and the image get the same size,
    // rounded clip and surfaceVariant background. That background shows through until the image
    // has loaded.
    val modifier = Modifier
        .size(size)
        .clip(RoundedCornerShape(6.dp))
        .background(MaterialTheme.colorScheme.surfaceVariant)
    if (url == null) {
        Box(modifier)
    } else {
        // Crop fills the whole square and cuts off what overflows. The null contentDescription
        // marks the cover as decorative.
        AsyncImage(model = url, contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
    }
}

/** Switch that keeps the tracks of a playlist (or of the favorites) downloaded; a spinner shows while it runs. */
@Composable
fun AutoDownloadRow(enabled: Boolean, busy: Boolean, onToggle: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Download, contentDescription = null)
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the label take the remaining width, which pushes the spinner and the
        // switch to the end of the row.
        Text("Automatisch herunterladen", Modifier.weight(1f))
        if (busy) CircularProgressIndicator(Modifier.size(20.dp).padding(end = 4.dp), strokeWidth = 2.dp)
        // While busy, the switch is disabled, so no second toggle can start during a run.
        Switch(checked = enabled, onCheckedChange = onToggle, enabled = !busy)
    }
}

/** Search field and genre chips of the server library. */
@Composable
fun LibrarySearchAndCategories(
    query: String,
    onQueryChange: (String) -> Unit,
    genres: List<String>,
    selected: String?,
    onSelectCategory: (String) -> Unit,
) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        placeholder = { Text("Bibliothek durchsuchen") },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        trailingIcon = {
            if (query.isNotEmpty()) {
                // The clear button only appears for a non-empty query. It empties the query
                // through the same onQueryChange callback that typing uses.
                IconButton(onClick = { onQueryChange("") }) {
                    Icon(Icons.Filled.Close, contentDescription = "Suche löschen")
                }
            }
        },
        singleLine = true,
    )
    // With no genres, the chip row is left out entirely rather than shown empty.
    if (genres.isNotEmpty()) {
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A chip is selected when its name equals selected, so a null selected marks none.
            // Tapping the chip that is already selected still calls onSelectCategory with its
            // name.
            items(genres) { g ->
                FilterChip(selected = g == selected, onClick = { onSelectCategory(g) }, label = { Text(g) })
            }
        }
    }
}

/** The user's playlists; a tap opens one, a long press opens its menu. */
@Composable
fun PlaylistList(
    playlists: List<PlaylistDto>,
    onOpen: (PlaylistDto) -> Unit,
    onMenu: (PlaylistDto) -> Unit,
) {
    // An empty list shows a hint and returns early, so no LazyColumn is composed.
    if (playlists.isEmpty()) {
        Text(
            "Noch keine Playlists. Lege mit + eine an.",
            Modifier.padding(24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        return
    }
    val row = PlaylistListItemContent(playlists, onMenu, onOpen)
    LazyColumn(Modifier.fillMaxSize()) {
        // Items are keyed by playlistId, so the keys must be unique; LazyColumn rejects a
        // duplicate key. The row function gets the item scope and the index into playlists.
        items(playlists.size, key = { playlists[it].playlistId }) { row(this, it) }
    }
}

/** Cover, name and track count of an open playlist, with play and shuffle buttons. */
@Composable
fun PlaylistDetailHeader(
    playlist: PlaylistDto,
    trackCount: Int,
    onPlay: () -> Unit,
    onShuffle: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        CoverThumb(playlist.coverUrl, 72.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(playlist.playlistName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // A playlist flagged playAsMix shows, for example, "12 Titel · Mix" instead of "12
            // Titel".
            Text(
                if (playlist.playAsMix) "$trackCount Titel · Mix" else "$trackCount Titel",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onPlay) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = null)
                    Text("Abspielen")
                }
                OutlinedButton(onClick = onShuffle) {
                    Icon(Icons.Filled.Shuffle, contentDescription = null)
                    Text("Zufällig")
                }
            }
        }
    }
}

/** Label of one Audius genre chip. */
internal fun GenreChipLabel(genre: String): @Composable () -> Unit = { Text(genre) }
