/*
 * Hosts the artist admin screen: it collects the view model's artist, loading, scan, BPM and
 * lyrics-sync flows as State, loads the artist list, and keeps both status pollers running while
 * it is composed. Two local holders decide what is shown: a set editTarget replaces everything
 * with the edit form, and a set deleteTarget opens a confirmation dialog above the list.
 * AdminArtistsContent fills these holders through the card callbacks, and the edit form and dialog
 * clear them again.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.cyvolio.mediaplayer.data.ArtistDto

// ── Screen ────────────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminArtistsScreen(
    vm: PlayerViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val artists = vm.artists.collectAsState()
    val loading = vm.isAdminArtistsLoading.collectAsState()
    val scanBusy = vm.artistScanInProgress.collectAsState()

    // Plain remember, so a pending edit or delete is lost if the activity is recreated.
    val editTarget = remember { mutableStateOf<ArtistDto?>(null) }
    val deleteTarget = remember { mutableStateOf<ArtistDto?>(null) }

    val bpmStatus = vm.bpmStatus.collectAsState()
    val lyricsSyncStatus = vm.lyricsSyncStatus.collectAsState()
    // Both pollers start together, but only BPM polling is stopped here; lyrics-sync polling is
    // stopped by the next effect.
    DisposableEffect(vm) {
        vm.startBpmStatusPolling(); vm.startLyricsSyncStatusPolling()
        onDispose { vm.stopBpmStatusPolling() }
    }
    // Stop lyrics-sync polling whenever this admin screen leaves composition.
    DisposableEffect(vm) { onDispose { vm.stopLyricsSyncStatusPolling() } }
    // Runs once on entry and again only if a different view model is passed.
    LaunchedEffect(vm) { vm.loadAdminArtists() }

    // The edit form replaces the list; its back returns here.
    editTarget.value?.let { artist ->
        AdminArtistEditScreen(vm, artist, onBack = { editTarget.value = null })
        // The early return skips the Scaffold and the delete dialog, but the effects above stay in
        // composition, so polling continues while the edit form is open.
        return
    }
    deleteTarget.value?.let { artist ->
        AdminArtistDeleteDialog(vm, artist, onDismiss = { deleteTarget.value = null })
    }

    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = { Text("Künstler verwalten") }, navigationIcon = { AdminArtistsBackButton(onBack)() }) },
    ) { padding ->
        AdminArtistsContent(
            padding = padding,
            loading = loading,
            artists = artists,
            scanBusy = scanBusy,
            bpmStatus = bpmStatus,
            lyricsSyncStatus = lyricsSyncStatus,
            vm = vm,
            editTarget = editTarget,
            deleteTarget = deleteTarget
        )
    }
}
