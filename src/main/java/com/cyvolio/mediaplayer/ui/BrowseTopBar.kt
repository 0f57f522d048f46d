/*
 * Builds the browse screen's top bar with a back button, a create-playlist action that depends on
 * the current view, a cast button and a refresh action. Back runs the caller's callback, and
 * refresh calls the view model's refresh. Create only sets the shared flag to true, and nothing
 * here sets it back to false.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.PlaylistDto

/**
 * Both MutableState fields are shared with the caller: selectedPlaylist is only read here, and
 * showCreatePlaylist is only written.
 */
internal class BrowseTopBar(
    private val onBack: () -> Unit,
    private val vm: PlayerViewModel,
    private val tab: State<BrowseTab>,
    private val selectedPlaylist: MutableState<PlaylistDto?>,
    private val showCreatePlaylist: MutableState<Boolean>,
) {
    /**
     * TopAppBar is an experimental Material 3 API, so using it needs this opt-in.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { Text("Browse") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
            },
            actions = {
                // Creating a playlist is only offered on the playlist overview, not inside a playlist
                if (tab.value == BrowseTab.PLAYLISTS && selectedPlaylist.value == null) {
                    IconButton(onClick = { showCreatePlaylist.value = true }) {
                        Icon(Icons.Default.Add, contentDescription = "Create playlist")
                    }
                }
                CastButton(modifier = Modifier.size(48.dp))
                IconButton(onClick = vm::refresh) {
                    Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                }
            },
        )
    }
}
