/*
 * Emits five tabs, and each one switches the view model's browse tab. A tab shows as selected when
 * it matches the current tab state. The Playlists tab also clears the selected playlist, so it
 * returns to the overview even when tapped while already open.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cyvolio.mediaplayer.data.PlaylistDto

/**
 * Holds no state of its own: it reads the tab state and writes the playlist state, and the caller
 * owns both.
 */
internal class BrowseTabs(
    private val vm: PlayerViewModel,
    private val tab: State<BrowseTab>,
    private val selectedPlaylist: MutableState<PlaylistDto?>,
) {
    @Composable
    operator fun invoke() {
        // The "Server" label maps to the LIBRARY tab value.
        Tab(
            selected = tab.value == BrowseTab.LIBRARY,
            onClick = { vm.setTab(BrowseTab.LIBRARY) },
            text = { Text("Server") },
        )
        Tab(
            selected = tab.value == BrowseTab.LOCAL,
            onClick = { vm.setTab(BrowseTab.LOCAL) },
            text = { Text("Local") },
        )
        Tab(
            selected = tab.value == BrowseTab.AUDIUS,
            onClick = { vm.setTab(BrowseTab.AUDIUS) },
            text = { Text("Audius") },
        )
        Tab(
            selected = tab.value == BrowseTab.FAVORITES,
            onClick = { vm.setTab(BrowseTab.FAVORITES) },
            text = { Text("Favorites") },
        )
        Tab(
            selected = tab.value == BrowseTab.PLAYLISTS,
            onClick = { 
                vm.setTab(BrowseTab.PLAYLISTS)
                // Return to the playlist overview
                selectedPlaylist.value = null
            },
            text = { Text("Playlists") },
        )
    }
}
