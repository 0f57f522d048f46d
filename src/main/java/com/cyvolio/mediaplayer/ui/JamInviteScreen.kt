package com.cyvolio.mediaplayer.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.FriendsMixContactDto
import com.cyvolio.mediaplayer.data.JamTrackDto
import com.cyvolio.mediaplayer.data.Track

/** The link of the shown jam, for the invite rows; PlayerViewModel.joinJam accepts it. */
private val LocalJamLink = staticCompositionLocalOf { "" }

private fun jamLink(jamId: String) = "cyvolio://jam/$jamId"

private fun shareJamLink(context: Context, link: String, greeting: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, "$greeting Komm in meine Jam im Cyvolio Media Player: $link")
    }
    context.startActivity(Intent.createChooser(send, "Zur Jam einladen"))
}

/**
 * Jam session. Without a jam: start one from the current queue or join one by id or link. With a
 * jam: participants, the shared playlist (add, drag to reorder) and contacts to invite.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JamInviteScreen(vm: PlayerViewModel, onClose: () -> Unit) {
    val jamState = vm.jamState.collectAsState()
    val contacts by vm.friendsContacts.collectAsState()
    val library = vm.browse.collectAsState().value.library
    val ownUserId = remember(vm) { vm.getOwnUserId().orEmpty() }
    val showAddTrackSheet = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Polling runs while the screen shows, so a guest follows the host and sees the jam end.
    DisposableEffect(vm) {
        vm.startJamPolling()
        onDispose { vm.stopJamPolling() }
    }
    LaunchedEffect(vm) { vm.loadFriends() }
    val state = jamState.value
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Jam") },
                navigationIcon = { JamInviteBackButton(onClose)() },
                actions = { JamInviteTopBarActions(ownUserId, vm, onClose, jamState)(this) },
            )
        },
    ) { padding ->
        if (state == null) {
            JamStartContent(vm, Modifier.padding(padding))
            return@Scaffold
        }
        val link = jamLink(state.id)
        CompositionLocalProvider(LocalJamLink provides link) {
            LazyColumn(Modifier.padding(padding).fillMaxSize()) {
                state.playlist.firstOrNull { it.id == state.currentTrackId }?.let { current ->
                    item {
                        Text(
                            "${if (state.isPlaying) "Läuft gerade" else "Pausiert"}: ${current.title} – ${current.artist}",
                            Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
                item { with(ParticipantsHeaderItem(state)) { Content() } }
                items(state.participants.size) { i -> JamInviteParticipantItem(state.participants, state)(this, i) }
                item { with(PlaylistHeaderItem(state, showAddTrackSheet)) { Content() } }
                item { with(PlaylistSectionItem(state, vm)) { Content() } }
                item {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Freunde einladen", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                            Text("Jam-ID: ${state.id}", style = MaterialTheme.typography.bodySmall)
                        }
                        IconButton(onClick = { shareJamLink(context, link, "") }) { Icon(Icons.Filled.Share, "Link teilen") }
                    }
                }
                items(contacts.size) { i -> JamInviteContactItem(contacts)(this, i) }
            }
        }
    }
    if (showAddTrackSheet.value) {
        ModalBottomSheet(onDismissRequest = { showAddTrackSheet.value = false }) {
            LazyColumn {
                items(library.size) { i ->
                    AddTrackItemsContent(library, vm) { showAddTrackSheet.value = false }(this, i)
                }
            }
        }
    }
}

@Composable
private fun JamStartContent(vm: PlayerViewModel, modifier: Modifier) {
    var joinInput by remember { mutableStateOf("") }
    Column(modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Hört gemeinsam: Starte eine Jam mit deiner aktuellen Warteschlange oder tritt einer bei.")
        Button(onClick = vm::startJam, modifier = Modifier.fillMaxWidth()) { Text("Jam starten") }
        OutlinedTextField(
            value = joinInput,
            onValueChange = { joinInput = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Jam-ID oder Link") },
            singleLine = true,
        )
        OutlinedButton(
            onClick = { vm.joinJam(joinInput) },
            enabled = joinInput.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Beitreten") }
    }
}

/** A contact with a button that shares the jam's link, greeting them by name. */
@Composable
internal fun ContactInviteRow(contact: FriendsMixContactDto) {
    val context = LocalContext.current
    val link = LocalJamLink.current
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        ArtistAvatar(contact.name, contact.profileImageUrl, sizeDp = 40)
        Spacer(Modifier.width(12.dp))
        Text(contact.name, Modifier.weight(1f))
        TextButton(onClick = { shareJamLink(context, link, "Hey ${contact.name}!") }, enabled = link.isNotEmpty()) {
            Text("Einladen")
        }
    }
}

@Composable
internal fun ParticipantRow(name: String, profileImageUrl: String?, isHost: Boolean) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        ArtistAvatar(name, profileImageUrl, sizeDp = 40)
        Spacer(Modifier.width(12.dp))
        Text(name.ifBlank { "Unbekannt" }, Modifier.weight(1f))
        if (isHost) Text("Host", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
    }
}

/** A library track in the add sheet; the artist name opens the artist page. */
@Composable
internal fun AddTrackRow(track: Track, onArtistClick: () -> Unit, onAdd: () -> Unit) {
    JamTrackRow(track.coverUrl, track.title, track.artist, onArtistClick) {
        IconButton(onClick = onAdd) { Icon(Icons.Filled.Add, "Hinzufügen") }
    }
}

/** Cover, title and artist (a link to the artist page) of a track, with [action] at the end. */
@Composable
private fun JamTrackRow(coverUrl: String?, title: String, artist: String, onArtistClick: () -> Unit, action: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        CoverThumb(coverUrl, 44.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, maxLines = 1)
            Text(
                artist,
                Modifier.clickable(onClick = onArtistClick),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
                maxLines = 1,
            )
        }
        action()
    }
}

/** The jam playlist; the handle drags a row, and the new order is handed on as track ids. */
@Composable
internal fun JamPlaylistSection(
    tracks: List<JamTrackDto>,
    onReorder: (List<String>) -> Unit,
    onArtistClick: (artistName: String) -> Unit,
) {
    if (tracks.isEmpty()) {
        Text("Noch keine Titel in der Jam.", Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
        return
    }
    DragReorderColumn(
        items = tracks,
        keyOf = { it.id },
        onReorder = { ordered -> onReorder(ordered.map { it.id }) },
    ) { t, onDrag ->
        JamTrackRow(t.coverUrl, t.title, t.artist, { onArtistClick(t.artist) }) {
            Icon(Icons.Filled.DragHandle, "Verschieben", onDrag.padding(8.dp))
        }
    }
}
