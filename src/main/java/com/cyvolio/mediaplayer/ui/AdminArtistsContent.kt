/*
 * Builds the body of the admin artist list: a BPM scan card and a lyrics-sync card always come
 * first, followed by a loading skeleton, an empty-list message or one card per artist. The caller
 * passes State holders rather than plain values, so every `.value` read happens inside the list
 * lambda when items are laid out. Each artist card gets callbacks that call into the view model or
 * write the artist into editTarget or deleteTarget, which the enclosing screen watches to show its
 * edit form or delete dialog.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.cyvolio.mediaplayer.R
import com.cyvolio.mediaplayer.data.ArtistDto
import com.cyvolio.mediaplayer.data.BpmStatusDto
import com.cyvolio.mediaplayer.data.LyricsSyncStatusDto

@Composable
internal fun AdminArtistsContent(
    padding:         PaddingValues,
    loading:         State<Boolean>,
    artists:         State<List<ArtistDto>>,
    scanBusy:        State<Set<String>>,
    bpmStatus:       State<BpmStatusDto>,
    lyricsSyncStatus: State<LyricsSyncStatusDto>,
    vm:              PlayerViewModel,
    editTarget:      MutableState<ArtistDto?>,
    deleteTarget:    MutableState<ArtistDto?>,
) {
    // The builder lambda is cached against the State holders and the view model, not against their
    // current values, so it stays the same object while the data changes underneath it.
    val listContent: LazyListScope.() -> Unit = remember(loading, artists, scanBusy, bpmStatus, lyricsSyncStatus, vm) {
        {
            item(key = "bpm-status") { BpmScanCardItem(vm, bpmStatus)(this) }
            item(key = "lyrics-sync-status") { LyricsSyncCardItem(vm, lyricsSyncStatus)(this) }
            when {
                // The skeleton shows only on a first load; a reload with artists already present
                // keeps the old cards visible until the new list arrives.
                loading.value && artists.value.isEmpty() -> {
                    item(key = "loading", content = {
                        AdminListLoadingSkeleton()
                    })
                }
                // Reached when loading has finished, or never started, and the list is still
                // empty.
                artists.value.isEmpty() -> item(key = "empty", content = {
                    AdminCenteredMessage(stringResource(R.string.admin_no_artists_found))
                })
                else -> {
                    val items = artists.value
                    // Keys come from artist ids, so ids must be unique: LazyColumn rejects
                    // duplicate keys.
                    items(
                        count = items.size,
                        key = { items[it].id },
                    ) { index ->
                        val artist = items[index]
                        // scanBusy holds the ids of artists whose library scan is still running.
                        val isScanning = artist.id in scanBusy.value
                        val onScan = remember(vm, artist) {
                            { vm.scanArtistLibrary(artist.id) }
                        }
                        // Only an explicit false sends true (enable); true, or null where the type
                        // allows it, sends false.
                        val onToggleAuto = remember(vm, artist) {
                            { vm.setArtistAutoScanEnabled(artist.id, artist.autoScanEnabled == false) }
                        }
                        // editTarget and deleteTarget are stable holders, so keying these
                        // callbacks on the artist alone is enough.
                        val onEdit = remember(artist) { { editTarget.value = artist } }
                        val onDelete = remember(artist) { { deleteTarget.value = artist } }
                        val onScanBpm = remember(vm, artist) {
                            { vm.scanArtistBpm(artist.id) }
                        }
                        AdminArtistCard(
                            vm = vm,
                            artist = artist,
                            isScanning = isScanning,
                            onScan = onScan,
                            onToggleAuto = onToggleAuto,
                            onEdit = onEdit,
                            onDelete = onDelete,
                            onScanBpm = onScanBpm
                        )
                    }
                }
            }
        }
    }
    LazyColumn(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = listContent,
    )
}
