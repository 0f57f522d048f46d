/*
 * Builds the admin artist views: a card per artist with status text, an auto-scan switch and
 * action buttons, a centred message and a loading skeleton for the list, two status cards for
 * library-wide scans, an edit form and a delete confirmation. Both scan cards share one private
 * layout, fed from nullable status objects so that a missing status reads as still loading. The
 * edit form keeps its own name, bio and message drafts, which reset only when a different artist
 * is passed in. The picture it shows comes from the view model's artist list, so upload results
 * appear without saving. Scan, edit and delete on the card go to callbacks from the caller, while
 * approve and block get handlers built from the view model and the artist.
 */
package com.cyvolio.mediaplayer.ui

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.ArtistDto
import com.cyvolio.mediaplayer.data.BpmStatusDto
import com.cyvolio.mediaplayer.data.LyricsSyncStatusDto

/**
 * One artist in the admin list: picture, name, state and its actions. Approve and block go
 * through [ApproveArtistAction] / [BlockArtistAction]; the rest through the callbacks.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun AdminArtistCard(
    vm: PlayerViewModel,
    artist: ArtistDto,
    isScanning: Boolean,
    onScan: () -> Unit,
    onToggleAuto: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onScanBpm: () -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar is given the name as well as the picture, at a fixed 48 dp, with 12
                // dp before the text column.
                ArtistAvatar(artist.artistName, artist.artistPicture, sizeDp = 48)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    // ifBlank also catches names of only whitespace, so the title line never
                    // renders empty.
                    Text(artist.artistName.ifBlank { "Unbekannt" }, fontWeight = FontWeight.Bold)
                    // listOfNotNull drops the blocked label for an unblocked artist, so the line
                    // reads "Freigegeben" alone, or e.g. "Nicht freigegeben · Gesperrt" when both
                    // parts are present.
                    Text(
                        listOfNotNull(
                            if (artist.isApproved) "Freigegeben" else "Nicht freigegeben",
                            "Gesperrt".takeIf { artist.isBlocked },
                        ).joinToString(" · "),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Only an explicit false is off, matching what onToggleAuto sends.
                Text("Auto-Scan", style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.width(8.dp))
                // The switch's new value is ignored and it keeps no local state, so it moves only
                // after the artist passed in changes and the card recomposes.
                Switch(checked = artist.autoScanEnabled != false, onCheckedChange = { onToggleAuto() })
            }
            Spacer(Modifier.height(8.dp))
            // FlowRow wraps the six buttons onto further lines when the card is too narrow for one
            // row.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Disabled while this artist's track scan runs, so a second scan can't be started
                // from this card; the label gets the same flag.
                OutlinedButton(onClick = onScan, enabled = !isScanning) { ScanTracksLabel(isScanning) }
                // The BPM button has no busy state and stays enabled during a BPM scan.
                OutlinedButton(onClick = onScanBpm) { Text("BPM scannen") }
                // The handler is rebuilt from the current artist on each recomposition, so it
                // always acts on the latest approved flag.
                OutlinedButton(onClick = ApproveArtistAction(vm, artist)) { ApprovedToggleLabel(artist) }
                OutlinedButton(onClick = BlockArtistAction(vm, artist)) { BlockToggleLabel(artist) }
                TextButton(onClick = onEdit) { Text("Bearbeiten") }
                TextButton(onClick = onDelete) { Text("Löschen") }
            }
        }
    }
}

/** A message centred in the list's width, e.g. when there are no artists. */
@Composable
internal fun AdminCenteredMessage(text: String) {
    // Only the width is filled; the 32 dp padding gives the message its room above and below.
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Grey placeholder cards shown while the first artist list loads. */
@Composable
internal fun AdminListLoadingSkeleton() {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Always three placeholders of 96 dp, spaced 12 dp apart, however many artists later
        // arrive.
        repeat(3) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(96.dp)
                    .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),
            )
        }
    }
}

/** Progress of the library BPM scan with a button that starts one. */
@Composable
internal fun BpmStatusCard(status: BpmStatusDto?, onTriggerScan: () -> Unit) {
    // A null status maps to running null, 0 of 0 and not done, which the shared card shows as
    // loading.
    ScanStatusCard("BPM-Analyse", status?.running, status?.processed ?: 0, status?.total ?: 0, status?.done == true, onTriggerScan)
}

/** Progress of the library lyrics sync with a button that starts one. */
@Composable
internal fun LyricsSyncStatusCard(status: LyricsSyncStatusDto?, onTriggerScan: () -> Unit) {
    // Same mapping as the BPM card, so both cards behave alike before their first status.
    ScanStatusCard("Songtext-Sync", status?.running, status?.processed ?: 0, status?.total ?: 0, status?.done == true, onTriggerScan)
}

// running is null while no status has arrived yet.
@Composable
private fun ScanStatusCard(
    title: String,
    running: Boolean?,
    processed: Int,
    total: Int,
    done: Boolean,
    onTriggerScan: () -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            Text(
                when {
                    // Must stay first: after this branch running is known to be non-null, which
                    // the next branch relies on.
                    running == null -> "Status wird geladen…"
                    running -> "Läuft: $processed von $total"
                    // done is only looked at when nothing is running, so a status with both flags
                    // set still shows as running.
                    done -> "Fertig: $processed von $total"
                    else -> "Bereit"
                },
                style = MaterialTheme.typography.bodyMedium,
            )
            // The total check keeps the division away from zero; e.g. 30 of 120 gives a bar at
            // 0.25. Idle and finished scans show no bar.
            if (running == true && total > 0) {
                Spacer(Modifier.height(8.dp))
                LinearProgressIndicator(progress = { processed.toFloat() / total }, modifier = Modifier.fillMaxWidth())
            }
            Spacer(Modifier.height(8.dp))
            // Enabled while idle and while the status is still loading; only a running scan
            // disables the button.
            Button(onClick = onTriggerScan, enabled = running != true) { Text("Scan starten") }
        }
    }
}

/**
 * Admin edit form of one artist: picture (uploaded as soon as it is picked), name, bio and
 * message. Saving goes through [AdminArtistEditSaveButton]; back returns to the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AdminArtistEditScreen(vm: PlayerViewModel, artist: ArtistDto, onBack: () -> Unit) {
    // System back goes to onBack for as long as this form is composed.
    BackHandler(onBack = onBack)
    // The list entry follows the server's answers, so an uploaded picture shows at once.
    val shown = vm.artists.collectAsState().value.firstOrNull { it.id == artist.id } ?: artist
    // Keyed on artist: the drafts survive recomposition and reset only when a different ArtistDto
    // is passed, so updates to the list entry never overwrite typing.
    val name = remember(artist) { mutableStateOf(artist.artistName) }
    // A null bio or message starts as an empty field.
    val bio = remember(artist) { mutableStateOf(artist.bio.orEmpty()) }
    val message = remember(artist) { mutableStateOf(artist.message.orEmpty()) }
    // A cancelled pick returns null and uploads nothing; a picked file uploads at once,
    // independent of saving the text fields.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) vm.adminUploadArtistPicture(artist, uri)
    }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Künstler bearbeiten") }, navigationIcon = { AdminArtistsBackButton(onBack)() }) },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The picture section reads the list entry, while the three text fields below read the
            // local drafts.
            item { ArtistPictureSection(shown, picker) }
            item { ArtistNameField(name) }
            item { ArtistBioField(bio) }
            item { AdminArtistEditMessageField(message)(this) }
            // Save gets the original artist and the three draft states.
            item { AdminArtistEditSaveButton(vm, artist, name, bio, message)(this) }
        }
    }
}

/** Asks before deleting [artist]; only a confirmed delete reaches the server. */
@Composable
internal fun AdminArtistDeleteDialog(vm: PlayerViewModel, artist: ArtistDto, onDismiss: () -> Unit) {
    // Confirming deletes and closes in the same click without waiting for the server; tapping
    // outside or cancel only closes.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Künstler löschen?") },
        text = { Text("„${artist.artistName}“ wird endgültig gelöscht.") },
        confirmButton = {
            TextButton(onClick = {
                vm.adminDeleteArtist(artist.id)
                onDismiss()
            }) { Text("Löschen") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Abbrechen") } },
    )
}
