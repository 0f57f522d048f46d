/*
 * Provides the admin screen for Cyvolio playlists: a list loaded when the screen is shown, a form
 * for creating one from a name and a checklist of library tracks, and a confirmation before
 * deleting. The screen owns two state holders, a create-mode flag and the playlist chosen for
 * deletion, and hands them with the view model's browse and saving state to AdminPlaylistsContent.
 * Back leaves create mode first and only then leaves the screen. The smaller composables below are
 * the pieces used inside these lists: the create button, the empty message, a playlist row and a
 * title-over-artist cell.
 */
package com.cyvolio.mediaplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.PlaylistDto
import com.cyvolio.mediaplayer.data.Track

/** Admin list of the Cyvolio playlists: create (name + library checklist) and delete. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminPlaylistsScreen(vm: PlayerViewModel, onBack: () -> Unit) {
    // Kept as State holders and passed down, so reads happen inside the content.
    val browse = vm.browse.collectAsState()
    val saving = vm.cyvolioSaving.collectAsState()
    // Plain remember, not saveable, so create mode is lost after a configuration change.
    val creating = remember { mutableStateOf(false) }
    val deleteTarget = remember { mutableStateOf<PlaylistDto?>(null) }
    // Loads when the screen enters composition and again if vm changes.
    LaunchedEffect(vm) { vm.loadCyvolioPlaylists() }
    // In create mode back closes the form, not the panel.
    val back: () -> Unit = { if (creating.value) creating.value = false else onBack() }
    // Enabled only in create mode; otherwise system back passes on to whichever handler lies
    // beneath, while the top bar's button covers both cases through back.
    BackHandler(enabled = creating.value) { creating.value = false }
    // The content call returns a function that takes the Scaffold's inner padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (creating.value) "Neue Cyvolio-Playlist" else "Cyvolio-Playlists") },
                navigationIcon = { BackIconButtonContent(back) },
            )
        },
    ) { AdminPlaylistsContent(vm, browse, creating, saving, deleteTarget)(it) }
    // Confirming deletes and clears the target without waiting for the server; every other way out
    // only clears it.
    deleteTarget.value?.let { pl ->
        AlertDialog(
            onDismissRequest = { deleteTarget.value = null },
            title = { Text("Playlist löschen?") },
            text = { Text("„${pl.playlistName}“ wird für alle gelöscht.") },
            confirmButton = {
                TextButton(onClick = {
                    vm.deleteCyvolioPlaylist(pl.playlistId)
                    deleteTarget.value = null
                }) { Text("Löschen") }
            },
            dismissButton = { TextButton(onClick = { deleteTarget.value = null }) { Text("Abbrechen") } },
        )
    }
}

/** Name field and a checklist over the library; create stays disabled while the name is blank or saving. */
@Composable
internal fun CreateCyvolioPlaylistForm(
    modifier: Modifier,
    library: List<Track>,
    saving: Boolean,
    onCreate: (String, List<String>) -> Unit,
) {
    // Plain remember: the draft name and selection last only as long as this form stays composed.
    var name by remember { mutableStateOf("") }
    // Holds selected track ids; as a snapshot list, adding or removing an id recomposes the rows
    // and the button count.
    val selected = remember { mutableStateListOf<String>() }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        item {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Name") },
                singleLine = true,
            )
        }
        item {
            Button(
                onClick = { onCreate(name.trim(), selected.toList()) },
                enabled = name.isNotBlank() && !saving,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            ) { Text(if (saving) "Wird gespeichert…" else "Erstellen (${selected.size} Titel)") }
        }
        // The key lambda casts each entry to Track and uses its id, so track ids must be unique
        // within the library or the list fails.
        items(
            count = library.size,
            key = CyvolioFormItemKey({ (it as Track).id }, library),
            contentType = CyvolioFormItemContentType(CyvolioFormNullContentType, library),
        ) { i ->
            val track = library[i]
            // A linear lookup in the selection, redone each time the row recomposes.
            val checked = track.id in selected
            val toggle = TrackCheckToggle(checked, selected, track)
            // Tapping anywhere on the row asks for the opposite of checked, the same request the
            // checkbox makes.
            Row(
                Modifier.fillMaxWidth().clickable { toggle(!checked) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = checked, onCheckedChange = toggle)
                TrackTitleArtist(track, Modifier.weight(1f))
            }
        }
    }
}

/** First list item: opens the create form. */
@Composable
internal fun CreateItem(creating: MutableState<Boolean>) {
    // Only raises the flag; the form and title switch follow from it.
    Button(onClick = { creating.value = true }, modifier = Modifier.fillMaxWidth()) {
        Icon(Icons.Filled.Add, null)
        Spacer(Modifier.width(8.dp))
        Text("Neue Cyvolio-Playlist")
    }
}

@Composable
internal fun EmptyItem() {
    // Shown when no Cyvolio playlist exists yet.
    AdminCenteredMessage("Noch keine Cyvolio-Playlists.")
}

@Composable
internal fun PlaylistRow(pl: PlaylistDto, onDelete: () -> Unit) {
    // The row only reports the delete tap; the caller chooses what happens, here picking the
    // dialog target.
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            CoverThumb(pl.coverUrl, 48.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                // One line with ellipsis, so long names don't push the delete button off the row.
                Text(pl.playlistName, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The count is shown as given, e.g. "12 Titel".
                Text("${pl.trackCount} Titel", style = MaterialTheme.typography.bodySmall)
            }
            // The content description lets screen readers announce the icon as delete.
            IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, "Löschen") }
        }
    }
}

/** Title over artist, one line each; shared by the simple track rows of these screens. */
@Composable
internal fun TrackTitleArtist(track: Track, modifier: Modifier = Modifier) {
    Column(modifier) {
        // Both lines are cut to one with an ellipsis, so rows keep a fixed height.
        Text(track.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            track.artist,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
