/*
 * Renders the admin playlists body as a composable function of the scaffold padding, reading the
 * browse, creating and saving state on every recomposition. When the creating flag is set, the
 * form's callback passes the name and track ids to the view model, and the completion callback
 * clears that flag to return to the list. Otherwise the lazy list is built from the current
 * playlists. Picking a row for deletion only writes it into the delete-target state, for whatever
 * code reads that state.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.PlaylistDto

/**
 * Content of the admin playlists screen. While creating, shows the create
 * form; otherwise a list with a "create" item followed by either an "empty"
 * placeholder or one row per Cyvolio playlist, each able to pick itself as
 * the delete target.
 */
internal class AdminPlaylistsContent(
    private val vm: PlayerViewModel,
    private val browseState: State<BrowseState>,
    private val creatingState: MutableState<Boolean>,
    private val savingState: State<Boolean>,
    private val deleteTargetState: MutableState<PlaylistDto?>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        if (creatingState.value) {
            CreateCyvolioPlaylistForm(
                modifier = Modifier.padding(padding),
                library = browseState.value.library,
                saving = savingState.value,
                onCreate = remember(vm) { { name: String, trackIds: List<String> ->
                    createPlaylist(vm, creatingState, name, trackIds)
                } }
            )
        } else {
            LazyColumn(
                modifier = Modifier.padding(padding).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keys must be unique within the list, so a playlistId equal to "create" or
                // "empty" would clash with these fixed item keys.
                item("create") { CreateItem(creatingState) }
                if (browseState.value.cyvolioPlaylists.isEmpty()) {
                    item("empty") { EmptyItem() }
                } else {
                    // Keying rows by playlistId keeps each row's state with its playlist when the
                    // list changes, and duplicate ids make Compose throw.
                    items(
                        items = browseState.value.cyvolioPlaylists,
                        key = { it.playlistId }
                    ) { pl ->
                        PlaylistRow(pl = pl, onDelete = { deleteTargetState.value = pl })
                    }
                }
            }
        }
    }

    private fun createPlaylist(vm: PlayerViewModel, creatingState: MutableState<Boolean>, name: String, trackIds: List<String>) {
        // Leaving create mode depends on the view model invoking this completion lambda; if it
        // never does, the form stays on screen.
        vm.createCyvolioPlaylist(name, trackIds) { creatingState.value = false }
    }
}
