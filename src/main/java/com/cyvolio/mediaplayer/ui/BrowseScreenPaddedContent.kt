/*
 * Renders the body of a browse screen as a callable composable object: a tab row, a content area
 * chosen by the selected tab, and a mini player bar while a track is current. The caller supplies
 * every piece of state as State or MutableState holders. This code only reads the plain State
 * ones. It writes the MutableState ones: search text, genre, open playlist, and which track or
 * playlist menu is open. Other changes go through PlayerViewModel methods. Because .value is read
 * during composition, a change to any holder read here recomposes the affected part. Every play
 * action starts playback through the view model first and then calls onOpenNowPlaying.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.PlaylistDto
import com.cyvolio.mediaplayer.data.Track

internal class BrowseScreenPaddedContent(
    private val onOpenNowPlaying: () -> Unit,
    private val tab: State<BrowseTab>,
    private val vm: PlayerViewModel,
    private val selectedPlaylist: MutableState<PlaylistDto?>,
    private val browseState: State<BrowseState>,
    private val searchQuery: MutableState<String>,
    private val selectedGenre: MutableState<String?>,
    private val libraryFavoriteBusy: State<Set<String>>,
    private val current: State<Track?>,
    private val trackMenu: MutableState<Track?>,
    private val localTracks: State<List<Track>>,
    private val localLoading: State<Boolean>,
    private val localScanned: State<Boolean>,
    private val watchedFolders: State<Set<String>>,
    private val watchedFiles: State<Set<String>>,
    private val localFavoriteBusy: State<Set<String>>,
    private val audiusGenre: State<String?>,
    private val audiusQuery: State<String>,
    private val audiusLoading: State<Boolean>,
    private val audiusError: State<String?>,
    private val audiusTracks: State<List<Track>>,
    private val autoDownloadEnabled: State<Set<String>>,
    private val autoDownloadBusy: State<Set<String>>,
    private val playlistMenu: MutableState<PlaylistDto?>,
    private val isPlaying: State<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    /**
     * The padding is applied once to the outer Column, so the tab row, the content and the mini
     * bar all sit inside the insets the caller passes.
     */
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Vertical order is the tab row, then the weighted content box, then the divider and mini
        // bar when a track is current.
        Column(Modifier.padding(padding).fillMaxSize()) {
        // The selected index is the enum ordinal, and BrowseTabs emits the tabs in
        // BrowseTab.entries order. Reordering the enum therefore needs the same change in
        // BrowseTabs to keep the two in step.
        TabRow(selectedTabIndex = tab.value.ordinal) {
            // The BrowseTabs object is built and invoked in one expression, so each recomposition
            // of the TabRow content creates a fresh instance from the same vm, tab and
            // selectedPlaylist.
            BrowseTabs(vm, tab, selectedPlaylist)()
        }
        // weight(1f) gives this box all the height left after the tab row and the mini bar, which
        // keeps the mini bar pinned to the bottom.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The shared loading and error states don't apply to the
            // Audius and Local tabs, which show their own.
            when {
                // Loading is tested before error, so when both are set the spinner wins and the
                // error text stays hidden until loading clears.
                tab.value != BrowseTab.AUDIUS && tab.value != BrowseTab.LOCAL &&
                    browseState.value.loading ->
                    CircularProgressIndicator(
                        Modifier.align(Alignment.Center),
                    )

                // The !! below rests on this branch having just seen a non-null error in the same
                // state.
                tab.value != BrowseTab.AUDIUS && tab.value != BrowseTab.LOCAL &&
                    browseState.value.error != null ->
                    Text(
                        browseState.value.error!!,
                        modifier = Modifier.align(Alignment.Center).padding(24.dp),
                        color = MaterialTheme.colorScheme.error,
                    )

                else ->
                    when (tab.value) {
                        // Library view: derives genre chips and a filtered list from
                        // browseState.library, then shows search, chips and tracks in one column.
                        BrowseTab.LIBRARY -> {
                            val library = browseState.value.library
                            // Cached by remember until library changes. Spark tracks' own genres
                            // still enter the base list, and the "Spark Sounds" pseudo-category is
                            // appended after sorting, so it is always last. Example: genres Rock,
                            // Jazz, Rock plus one spark track give [Jazz, Rock, Spark Sounds].
                            val genres =
                                remember(library) {
                                    val base =
                                        library.mapNotNull { it.genre }.distinct().sorted()
                                    if (library.any { it.source == "spark" })
                                        base + "Spark Sounds"
                                    else base
                                }
                            val query = searchQuery.value
                            val cat = selectedGenre.value
                            // Recomputed only when library, query or category changes, because all
                            // three are the remember keys.
                            val filtered =
                                remember(library, query, cat) {
                                    library.filter { t ->
                                        val matchesCat = when (cat) {
                                            null -> t.source != "spark"
                                            "Spark Sounds" -> t.source == "spark"
                                            else -> t.genre == cat
                                        }
                                        // The category test and the text test must both pass. A
                                        // blank query passes the text test. Otherwise the query
                                        // must be a case-insensitive substring of title or artist.
                                        // Example: query "bea" with no category keeps a local
                                        // "Beat It" but drops a spark track titled "Beats".
                                        matchesCat &&
                                            (
                                                query.isBlank() ||
                                                    t.title.contains(query, ignoreCase = true) ||
                                                    t.artist.contains(query, ignoreCase = true)
                                            )
                                    }
                                }
                            Column(Modifier.fillMaxSize()) {
                                // Tapping the already selected chip sets selectedGenre to null, so
                                // a second tap on Jazz returns to the default non-spark view.
                                LibrarySearchAndCategories(
                                    query = query,
                                    onQueryChange = { searchQuery.value = it },
                                    genres = genres,
                                    selected = selectedGenre.value,
                                    onSelectCategory = { cat ->
                                        selectedGenre.value = if (selectedGenre.value == cat) null else cat
                                    },
                                )
                                // Favourite state and busy flags come from the view model and
                                // libraryFavoriteBusy, which are keyed by track id. onPlay hands
                                // over the filtered list, so playback continues only through what
                                // is shown.
                                TrackList(
                                    tracks = filtered,
                                    currentTrackId = current.value?.id,
                                    onTrackMenu = { trackMenu.value = it },
                                    onToggleFavorite = { vm.toggleFavorite(it) },
                                    isFavorite = { vm.isFavoriteTrack(it) },
                                    isBusy = { it.id in libraryFavoriteBusy.value },
                                    onArtistClick = { vm.openArtistPage(it) },
                                    onPlay = { list, index ->
                                        vm.playFrom(list, index)
                                        onOpenNowPlaying()
                                    },
                                )
                            }
                        }

                        // The local tab shows its own loading and scan state. Folder, file, rescan
                        // and favourite actions go straight to view model method references.
                        BrowseTab.LOCAL ->
                            LocalMediaTab(
                                tracks = localTracks.value,
                                isLoading = localLoading.value,
                                scanned = localScanned.value,
                                currentTrackId = current.value?.id,
                                watchedFolders = watchedFolders.value,
                                watchedFilePaths = watchedFiles.value,
                                favoriteBusy = localFavoriteBusy.value,
                                isLocalFavorite = { vm.isLocalFavorite(it) },
                                onToggleLocalFavorite = { vm.toggleLocalFavorite(it) },
                                onAddFolder = vm::addWatchedFolder,
                                onRemoveFolder = vm::removeWatchedFolder,
                                onAddFiles = vm::addWatchedFiles,
                                onRemoveFile = vm::removeWatchedFile,
                                onRescan = vm::scanLocalMedia,
                                onTrackMenu = { trackMenu.value = it },
                                onArtistClick = { vm.openArtistPage(it) },
                                onPlay = { list, index ->
                                    vm.playFrom(list, index)
                                    onOpenNowPlaying()
                                },
                            )

                        // Audius view: a search field, optional genre chips, then a spinner, an
                        // error message or the result list.
                        BrowseTab.AUDIUS -> {
                            Column(Modifier.fillMaxSize()) {
                                // The field shows audiusQuery, and edits go to
                                // vm.updateAudiusQuery rather than to this state, so the text only
                                // changes once the view model stores it.
                                val query = audiusQuery.value
                                OutlinedTextField(
                                    value = query,
                                    onValueChange = vm::updateAudiusQuery,
                                    modifier =
                                        Modifier
                                            .fillMaxWidth()
                                            .padding(
                                                horizontal = 12.dp,
                                                vertical = 8.dp,
                                            ),
                                    placeholder = {
                                        Text("Search Audius")
                                    },
                                    leadingIcon = {
                                        Icon(
                                            Icons.Filled.Search,
                                            contentDescription = null,
                                        )
                                    },
                                    trailingIcon = {
                                            BrowseSearchClear(vm, audiusQuery)()
                                    },
                                    singleLine = true,
                                )
                                // Genre chips appear only while the query is blank, so typing a
                                // search hides them.
                                if (query.isBlank()) {
                                    LazyRow(
                                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                                        contentPadding = PaddingValues(
                                            horizontal = 12.dp,
                                            vertical = 0.dp,
                                        ),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        // The BrowseGenreChip item comes first in the row, ahead
                                        // of one chip per entry of AudiusGenres.
                                        item {
                                            with(BrowseGenreChip(vm, audiusGenre)) { invoke() }
                                        }
                                        // One item per index of AudiusGenres. GenreChipItem is
                                        // invoked with the item scope and that index.
                                        items(AudiusGenres.size) { idx ->
                                            GenreChipItem(AudiusGenres, vm, audiusGenre)(this, idx)
                                        }
                                    }
                                }
                                when {
                                    // Loading is checked before error, as in the shared branch.
                                    // The spinner's box fills only the space under the search
                                    // field and chips.
                                    audiusLoading.value -> {
                                        Box(
                                            Modifier.fillMaxSize(),
                                            contentAlignment = Alignment.TopStart,
                                        ) {
                                            CircularProgressIndicator(
                                                Modifier.align(Alignment.Center),
                                            )
                                        }
                                    }
                                    // Audius errors use onSurfaceVariant, while the shared error
                                    // above uses colorScheme.error.
                                    audiusError.value != null -> {
                                        Box(
                                            Modifier.fillMaxSize(),
                                            contentAlignment = Alignment.TopStart,
                                        ) {
                                            Text(
                                                audiusError.value!!,
                                                modifier = Modifier.align(Alignment.Center).padding(24.dp),
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            )
                                        }
                                    }
                                    else -> {
                                    // No favourite callbacks are passed here, so Audius results
                                    // get none of the library favourite controls.
                                    TrackList(
                                        tracks = audiusTracks.value,
                                        currentTrackId = current.value?.id,
                                        onTrackMenu = { trackMenu.value = it },
                                        onArtistClick = { vm.openArtistPage(it) },
                                        onPlay = { list, index ->
                                            vm.playFrom(list, index)
                                            onOpenNowPlaying()
                                        },
                                    )
                                    }
                                }
                            }
                        }

                        // Favourites view: an auto-download switch keyed by the literal
                        // "favorites" above the favourite tracks.
                        BrowseTab.FAVORITES -> {
                            Column(Modifier.fillMaxSize()) {
                                // autoDownloadEnabled and autoDownloadBusy hold keys for both this
                                // list and playlist ids, so "favorites" shares one set with those
                                // ids.
                                val enabled = autoDownloadEnabled.value.contains("favorites")
                                val busy = autoDownloadBusy.value.contains("favorites")
                                AutoDownloadRow(enabled = enabled, busy = busy) {
                                    // The current favourites list and the new switch value are
                                    // passed on each toggle, so the view model receives whatever
                                    // list is shown at that moment.
                                    vm.toggleAutoDownload("favorites", browseState.value.favorites, it)
                                }
                                TrackList(
                                    tracks = browseState.value.favorites,
                                    currentTrackId = current.value?.id,
                                    onTrackMenu = { trackMenu.value = it },
                                    onToggleFavorite = { vm.toggleFavorite(it) },
                                    isFavorite = { vm.isFavoriteTrack(it) },
                                    isBusy = { it.id in libraryFavoriteBusy.value },
                                    onArtistClick = { vm.openArtistPage(it) },
                                    onPlay = { list, index ->
                                        vm.playFrom(list, index)
                                        onOpenNowPlaying()
                                    },
                                )
                            }
                        }

                        // With no playlist selected the combined list is shown. Otherwise the
                        // detail view for the selected playlist is shown.
                        BrowseTab.PLAYLISTS -> {
                            val pl = selectedPlaylist.value
                            if (pl == null) {
                                // The Cyvolio playlists are listed after the user's own; only those have the owner's menu.
                                PlaylistList(
                                    playlists = browseState.value.playlists + browseState.value.cyvolioPlaylists,
                                    onOpen = {
                                        selectedPlaylist.value = it
                                        vm.loadPlaylist(it.playlistId)
                                    },
                                    onMenu = { if (it in browseState.value.playlists) playlistMenu.value = it },
                                )
                            } else {
                                // playlistTracks is the loaded track list for this playlist. It
                                // stays null until loadPlaylist has stored an entry
                                // under this id.
                                val playlistTracks = browseState.value.playlistTracks[pl.playlistId]
                                Column(Modifier.fillMaxSize()) {
                                    // Until tracks load, the header shows pl.trackCount from the
                                    // playlist itself. After loading it shows the loaded list's
                                    // size.
                                    PlaylistDetailHeader(
                                        playlist = pl,
                                        trackCount = playlistTracks?.size ?: pl.trackCount,
                                        onPlay = {
                                            if (playlistTracks != null && playlistTracks.isNotEmpty()) {
                                                // playAsMix picks the mix mode. Otherwise tracks
                                                // play in stored order.
                                                if (pl.playAsMix) {
                                                    vm.playPlaylistAsMix(playlistTracks)
                                                } else {
                                                    vm.playInOrder(playlistTracks)
                                                }
                                                onOpenNowPlaying()
                                            }
                                        },
                                        onShuffle = {
                                            if (playlistTracks != null && playlistTracks.isNotEmpty()) {
                                                // Shuffle has the same guard as play, and it ignores
                                                // playAsMix.
                                                vm.playShuffled(playlistTracks)
                                                onOpenNowPlaying()
                                            }
                                        },
                                    )
                                    // Keyed by playlistId, the same sets that hold "favorites" for
                                    // the favourites tab.
                                    val autoEnabled = autoDownloadEnabled.value.contains(pl.playlistId)
                                    val autoBusyNow = autoDownloadBusy.value.contains(pl.playlistId)
                                    AutoDownloadRow(enabled = autoEnabled, busy = autoBusyNow) {
                                        // Before tracks load, orEmpty passes an empty list, so a
                                        // toggle at that moment gives the view model no tracks for
                                        // this playlist.
                                        vm.toggleAutoDownload(pl.playlistId, playlistTracks.orEmpty(), it)
                                    }
                                    if (playlistTracks == null) {
                                        // Aligned through the Column scope, so it centres
                                        // horizontally under the auto-download row rather than
                                        // filling the space.
                                        CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                                    } else {
                                        // Only this list supports dragging. Each reorder sends the
                                        // full reordered list with the playlist id to
                                        // vm.reorderPlaylist.
                                        DraggableTrackList(
                                            tracks = playlistTracks,
                                            currentTrackId = current.value?.id,
                                            onTrackMenu = { trackMenu.value = it },
                                            onArtistClick = { vm.openArtistPage(it) },
                                            onReorder = { reordered ->
                                                vm.reorderPlaylist(pl.playlistId, reordered)
                                            },
                                            onPlay = { list, index ->
                                                vm.playFrom(list, index)
                                                onOpenNowPlaying()
                                            },
                                        )
                                    }
                                }
                            }
                        }
                    }
            }
        }
        // The mini bar exists only while current is non-null. It sits outside the weighted box, so
        // it shows on every tab.
        current.value?.let { track ->
            HorizontalDivider()
            // Tapping anywhere on the bar opens now playing.
            Surface(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onOpenNowPlaying),
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                Row(
                    Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the title column take all the width left beside the button.
                    // maxLines keeps each text to one line.
                    Column(Modifier.weight(1f)) {
                        Text(track.title, maxLines = 1)
                        Text(
                            track.artist,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The icon reflects isPlaying, showing Pause while playing and PlayArrow
                    // otherwise. The click toggles playback through the view model.
                    IconButton(onClick = { vm.togglePlayPause() }) {
                        Icon(
                            if (isPlaying.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            contentDescription = null,
                        )
                    }
                }
            }
        }
    }
    }
}
