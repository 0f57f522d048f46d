/*
 * Builds the browse screen from the view model's flows and from remembered local state, and hosts
 * the dialogs the lists open. BrowseScreen keeps the selected playlist, search text, genre and the
 * open menu or dialog as MutableState objects. It passes these to BrowseTopBar and
 * BrowseScreenPaddedContent. Each dialog is composed after the Scaffold while its state is
 * non-null or true, and clears that state on dismiss. The track menu adds to a playlist, shares a
 * link or looks up storage; the playlist menu saves edits or deletes; the create dialog sends a
 * request and then refreshes.
 */
package com.cyvolio.mediaplayer.ui

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.cyvolio.mediaplayer.data.PlaylistDto
import com.cyvolio.mediaplayer.data.Track
import kotlinx.coroutines.launch

/**
 * The browse screen: [BrowseTopBar] over [BrowseScreenPaddedContent], fed with the view model's states,
 * plus the track menu, the playlist menu and the create-playlist dialog those two open.
 */
@Composable
fun BrowseScreen(vm: PlayerViewModel, onBack: () -> Unit, onOpenNowPlaying: () -> Unit) {
    val tab = vm.tab.collectAsState()
    val browseState = vm.browse.collectAsState()
    val current = vm.playerController.current.collectAsState()
    val isPlaying = vm.playerController.isPlaying.collectAsState()
    // These states survive tab switches but are lost when BrowseScreen leaves composition, because
    // plain remember does not save them.
    val selectedPlaylist = remember { mutableStateOf<PlaylistDto?>(null) }
    val searchQuery = remember { mutableStateOf("") }
    val selectedGenre = remember { mutableStateOf<String?>(null) }
    val trackMenu = remember { mutableStateOf<Track?>(null) }
    val playlistMenu = remember { mutableStateOf<PlaylistDto?>(null) }
    val showCreatePlaylist = remember { mutableStateOf(false) }
    // State holders are passed rather than their values, so the content reads current values
    // itself when it runs with the Scaffold padding.
    val content = BrowseScreenPaddedContent(
        onOpenNowPlaying, tab, vm, selectedPlaylist, browseState, searchQuery, selectedGenre,
        vm.libraryFavoriteBusy.collectAsState(), current, trackMenu, vm.localTracks.collectAsState(),
        vm.localLoading.collectAsState(), vm.localScanned.collectAsState(), vm.watchedFolders.collectAsState(),
        vm.watchedFiles.collectAsState(), vm.localFavoriteBusy.collectAsState(), vm.audiusGenre.collectAsState(),
        vm.audiusQuery.collectAsState(), vm.audiusLoading.collectAsState(), vm.audiusError.collectAsState(),
        vm.audiusTracks.collectAsState(), vm.autoDownloadEnabled.collectAsState(),
        vm.autoDownloadBusy.collectAsState(), playlistMenu, isPlaying,
    )
    // Back inside an open playlist returns to the playlist overview first.
    BackHandler(selectedPlaylist.value != null) { selectedPlaylist.value = null }
    Scaffold(
        topBar = { BrowseTopBar(onBack, vm, tab, selectedPlaylist, showCreatePlaylist)() },
    ) { padding -> content(padding) }

    // Dialogs are composed after the Scaffold so they appear over it, and each dismiss lambda
    // resets the state that opened it.
    trackMenu.value?.let { TrackMenuDialog(vm, it, browseState.value.playlists) { trackMenu.value = null } }
    playlistMenu.value?.let { PlaylistMenuDialog(vm, it) { playlistMenu.value = null } }
    if (showCreatePlaylist.value) CreatePlaylistDialog(vm) { showCreatePlaylist.value = false }
}

/** Track menu: add to a playlist, share a link, show where the track is stored. */
@Composable
private fun TrackMenuDialog(vm: PlayerViewModel, track: Track, playlists: List<PlaylistDto>, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Remembered inside the dialog, so both start fresh whenever the dialog enters composition
    // again.
    var pickPlaylist by remember { mutableStateOf(false) }
    var storage by remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Schließen") } },
        title = { Text(track.title, maxLines = 2) },
        text = {
            Column {
                val info = storage
                // A storage answer takes precedence over the playlist picker, which takes
                // precedence over the main menu. With no playlists, the picker shows a notice
                // instead.
                when {
                    info != null -> Text(info)
                    pickPlaylist && playlists.isEmpty() -> Text("Noch keine Playlists vorhanden.")
                    // The height is capped at 320 dp, so a long playlist list scrolls inside the
                    // dialog.
                    pickPlaylist -> LazyColumn(Modifier.heightIn(max = 320.dp)) {
                        items(playlists, key = { it.playlistId }) { pl ->
                            MenuEntry(pl.playlistName) {
                                // Runs AddCurrentTrackToPlaylistAction in the view model's scope.
                                vm.addToPlaylist(track, pl)
                                onDismiss()
                            }
                        }
                    }
                    else -> {
                        MenuEntry("Zu Playlist hinzufügen") { pickPlaylist = true }
                        MenuEntry("Link teilen") {
                            vm.shareSongLink(track)
                            onDismiss()
                        }
                        MenuEntry("Speicherort anzeigen") {
                            // Runs in the view model's scope with the application context. Any
                            // exception becomes a label carrying its message, so the dialog shows
                            // text instead of the coroutine failing.
                            vm.viewModelScope.launch {
                                storage = try {
                                    lookupTrackStorage(context.applicationContext, track).label
                                } catch (e: Exception) {
                                    "Speicherort unbekannt: ${e.message}"
                                }
                            }
                        }
                    }
                }
            }
        },
    )
}

/** Playlist menu: edit name, cover and play-as-mix, or delete the playlist. */
@Composable
private fun PlaylistMenuDialog(vm: PlayerViewModel, playlist: PlaylistDto, onDismiss: () -> Unit) {
    // Name and play-as-mix start from the saved playlist; cover starts null and is set only when
    // an image is picked.
    val name = remember { mutableStateOf(playlist.playlistName) }
    val cover = remember { mutableStateOf<Uri?>(null) }
    val mix = remember { mutableStateOf(playlist.playAsMix) }
    // Save stays disabled for a blank name, and the name is trimmed before updatePlaylist. Delete
    // calls deletePlaylist straight away, with no second confirmation.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Playlist bearbeiten") },
        text = { PlaylistFields(name, cover, mix) },
        confirmButton = {
            TextButton(
                enabled = name.value.isNotBlank(),
                onClick = {
                    // Goes through updatePlaylistFor in the view model.
                    vm.updatePlaylist(playlist, name.value.trim(), cover.value, mix.value)
                    onDismiss()
                },
            ) { Text("Speichern") }
        },
        dismissButton = {
            Row {
                TextButton(onClick = {
                    // Goes through deletePlaylistAction in the view model.
                    vm.deletePlaylist(playlist)
                    onDismiss()
                }) { Text("Löschen", color = MaterialTheme.colorScheme.error) }
                TextButton(onClick = onDismiss) { Text("Abbrechen") }
            }
        },
    )
}

/** Create-playlist dialog; its confirm button is [CreatePlaylistConfirm]. */
@Composable
private fun CreatePlaylistDialog(vm: PlayerViewModel, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val name = remember { mutableStateOf("") }
    val cover = remember { mutableStateOf<Uri?>(null) }
    val mix = remember { mutableStateOf(false) }
    // Without keys, remember keeps the first CreatePlaylistConfirm with its context, submit lambda
    // and the three states. Those states are the same objects for the dialog's whole life, so it
    // still sees the typed values.
    val confirm = remember {
        CreatePlaylistConfirm(
            context,
            { playlistName, bytes, mime, playAsMix ->
                val app = context.applicationContext
                // The view model's scope lets the upload finish after the dialog closes.
                vm.viewModelScope.launch {
                    // runCatching maps both a thrown exception and a null result to the same
                    // failure toast, and refresh runs afterwards in either case.
                    if (runCatching { vm.createPlaylistRequest(playlistName, bytes, mime, playAsMix) }.getOrNull() == null) {
                        Toast.makeText(app, "Playlist konnte nicht erstellt werden", Toast.LENGTH_SHORT).show()
                    }
                    vm.refresh()
                }
                // The dialog closes straight away, before the request completes.
                onDismiss()
            },
            name,
            cover,
            mix,
        )
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Neue Playlist") },
        text = { PlaylistFields(name, cover, mix) },
        confirmButton = { confirm() },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
    )
}

/** Name field, cover picker and play-as-mix switch shared by the create and edit dialogs. */
@Composable
private fun PlaylistFields(name: MutableState<String>, cover: MutableState<Uri?>, mix: MutableState<Boolean>) {
    // GetContent returns null on cancel, so a cancelled pick keeps any cover chosen earlier.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) cover.value = uri
    }
    Column {
        OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            label = { Text("Name") },
            singleLine = true,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only content matching an image MIME type is offered.
            TextButton(onClick = { picker.launch("image/*") }) { Text("Cover wählen") }
            if (cover.value != null) Text("Cover gewählt", style = MaterialTheme.typography.bodySmall)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = mix.value, onCheckedChange = { mix.value = it })
            Text("Als Mix abspielen", Modifier.padding(start = 12.dp))
        }
    }
}

@Composable
private fun MenuEntry(text: String, onClick: () -> Unit) {
    // Padding is applied after clickable, so the whole padded row width is the touch target.
    Text(text, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp))
}
