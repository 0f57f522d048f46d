/*
 * Builds the root of the UI: a start screen of buttons and, stacked over it in a Box, one panel
 * per boolean flag, each flag raised by its button and cleared from within the panel. Effects
 * started with the view model react to pending imports, stream links and track ids from an import
 * bridge, to now-playing events and to requests to open the artists page. A snackbar shows the
 * view model's messages above everything. The setter functions at the end write one flag each for
 * code that holds the state.
 */
package com.cyvolio.mediaplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The app's root: a start screen with one entry per panel, and every panel above it while its
 * show flag is set. Later panels draw over earlier ones, so now playing, the queue and the audio
 * sheet cover whatever opened them.
 */
@Composable
fun AppRoot(vm: PlayerViewModel) {
    // rememberSaveable keeps every flag across rotation and process recreation, so open panels
    // reopen.
    val showBrowse = rememberSaveable { mutableStateOf(false) }
    val showNowPlaying = rememberSaveable { mutableStateOf(false) }
    val showQueue = rememberSaveable { mutableStateOf(false) }
    val showAudioSheet = rememberSaveable { mutableStateOf(false) }
    val showArtists = rememberSaveable { mutableStateOf(false) }
    val showArtistArea = rememberSaveable { mutableStateOf(false) }
    val showAdminArtists = rememberSaveable { mutableStateOf(false) }
    val showAdminPlaylists = rememberSaveable { mutableStateOf(false) }
    val showAppInfo = rememberSaveable { mutableStateOf(false) }
    val showFriendsGroup = rememberSaveable { mutableStateOf(false) }
    val showJamInvite = rememberSaveable { mutableStateOf(false) }

    // Kept as State holders so the effects below can both key on the value and hand the holder to
    // their helper.
    val pendingImportUri = vm.importBridge.pendingImportUri.collectAsState()
    val pendingStreamUrl = vm.importBridge.pendingStreamUrl.collectAsState()
    val pendingTrackId = vm.importBridge.pendingTrackId.collectAsState()
    // Each effect restarts when its pending value changes, cancelling the previous run before the
    // new one starts.
    LaunchedEffect(pendingImportUri.value) { AppRootImportPending(vm, pendingImportUri) }
    LaunchedEffect(pendingStreamUrl.value) { AppRootStreamPending(vm, pendingStreamUrl) }
    LaunchedEffect(pendingTrackId.value) { AppRootTrackPending(vm, pendingTrackId) }
    // Keyed on vm, so the now-playing listener runs once per view model.
    LaunchedEffect(vm) { AppRootNowPlayingEvents(vm, showNowPlaying) }
    // Keyed on Unit: runs once when the root first enters composition.
    LaunchedEffect(Unit) { AppRootLaunch() }
    // An artist page opened from now playing, the queue or a panel shows above them.
    LaunchedEffect(vm) {
        // Now playing and the queue are closed first because they come after the artists panel in
        // the Box and would cover it.
        vm.openArtistsRequest.collect {
            setShowNowPlaying(showNowPlaying, false)
            setShowQueue(showQueue, false)
            setShowArtists(showArtists, true)
        }
    }
    // One host for the whole app; showSnackbar suspends until a message goes away, so messages
    // arriving together show one after another.
    val snackbar = remember { SnackbarHostState() }
    LaunchedEffect(vm) { vm.message.collect { snackbar.showSnackbar(it) } }

    Box(Modifier.fillMaxSize()) {
        // The list order is the button order; each pair holds the flag its button sets.
        AppRootStartScreen(
            listOf(
                "Browse" to showBrowse,
                "Künstler" to showArtists,
                "Künstlerbereich" to showArtistArea,
                "Jam" to showJamInvite,
                "Freunde" to showFriendsGroup,
                "Admin: Künstler" to showAdminArtists,
                "Admin: Playlists" to showAdminPlaylists,
                "App-Info" to showAppInfo,
            ),
        )
        AnimatedVisibility(visible = showBrowse.value) {
            // The handler lives inside the animated content, so it is active only while browse is
            // composed.
            BackHandler { showBrowse.value = false }
            Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                BrowseScreen(
                    vm = vm,
                    onBack = { showBrowse.value = false },
                    onOpenNowPlaying = { setShowNowPlaying(showNowPlaying, true) },
                )
            }
        }
        AnimatedVisibility(visible = showArtistArea.value) {
            // with makes the panel object the receiver so its Content() draws inside the
            // animation.
            with(AppRootArtistAreaPanel(showArtistArea, vm)) { Content() }
        }
        AnimatedVisibility(visible = showAdminArtists.value) {
            with(AppRootAdminArtistsPanel(showAdminArtists, vm)) { Content() }
        }
        AnimatedVisibility(visible = showAdminPlaylists.value) {
            AppRootAdminPlaylistsVisibility(vm, showAdminPlaylists)
        }
        AnimatedVisibility(visible = showAppInfo.value) {
            with(AppRootAppInfoPanel(showAppInfo, vm)) { Content() }
        }
        AnimatedVisibility(visible = showFriendsGroup.value) {
            AppRootFriendsGroupContent(vm, showFriendsGroup, this)
        }
        AnimatedVisibility(visible = showJamInvite.value) {
            AppRootJamInviteVisibility(showJamInvite, vm)
        }
        AnimatedVisibility(visible = showArtists.value) {
            with(AppRootArtistsPanel(showArtists, vm, showNowPlaying)) { Content() }
        }
        AnimatedVisibility(visible = showNowPlaying.value) {
            // Now playing gets the audio sheet and queue flags, so it can open both above itself.
            AppRootNowPlayingContent(vm, showNowPlaying, showAudioSheet, showQueue, this)
        }
        AnimatedVisibility(visible = showQueue.value) {
            AppRootQueueContent(vm, showQueue, this)
        }
        // No animation wrapper: the sheet is composed only while its flag is set, and dismissing
        // clears the flag.
        if (showAudioSheet.value) {
            AudioSheet(vm = vm, onDismiss = { setShowAudioSheet(showAudioSheet, false) })
        }
        // Added last in the Box, so snackbars show above every panel.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).padding(16.dp))
    }
}

/** The plain start screen: the app name and one button per panel, each raising its flag. */
@Composable
private fun AppRootStartScreen(entries: List<Pair<String, MutableState<Boolean>>>) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Cyvolio Media Player", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(12.dp))
            // Buttons only ever set flags to true; closing is left to each panel.
            entries.forEach { (label, flag) ->
                OutlinedButton(
                    onClick = { flag.value = true },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                ) { Text(label) }
            }
        }
    }
}

/** The app info panel's content; the body shows the screen and closes it. */
internal class AppRootAppInfoPanelContent(
    private val vm: PlayerViewModel,
    private val showAppInfo: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // The body gets the flag, so it can close the panel itself.
        AppRootAppInfoBody(vm, showAppInfo)
    }
}

@Composable
internal fun AppRootAdminPlaylistsContent(vm: PlayerViewModel, showAdminPlaylists: MutableState<Boolean>) {
    // Builds a fresh content object on every recomposition and draws it.
    AppRootAdminPlaylistsPanelContent(vm, showAdminPlaylists).Content()
}

/**
 * Each setter writes only its own flag and never touches any other, so opening one panel leaves
 * the rest as they were.
 */
fun setShowAdminArtists(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowAdminPlaylists(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowAppInfo(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowArtistArea(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowArtists(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowAudioSheet(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowFriendsGroup(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowJamInvite(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowNowPlaying(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowQueue(state: MutableState<Boolean>, value: Boolean) { state.value = value }
