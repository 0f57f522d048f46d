/*
 * Keeps the player app's screen state in StateFlows and turns UI actions into coroutines in
 * viewModelScope, which call helper functions, the repository, the PlayerController and local file
 * readers, then write their results back into those flows. Library, favorites, playlists and the
 * friends mix share one BrowseState, and each action updates only part of it. Separate flows hold
 * Audius results, local scans, the jam, artist pages, the artist account and the admin lists.
 * One-off events go out through SharedFlows. Long-running loops and searches are kept in Job
 * fields, so a new start cancels or reuses the old job. The init block starts three collectors and
 * then calls refresh once.
 */
package com.cyvolio.mediaplayer.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvolio.mediaplayer.auth.SessionBridge
import com.cyvolio.mediaplayer.auth.SessionResult
import com.cyvolio.mediaplayer.cast.CastManager
import com.cyvolio.mediaplayer.data.ArtistDto
import com.cyvolio.mediaplayer.data.ArtistProfile
import com.cyvolio.mediaplayer.data.BpmStatusDto
import com.cyvolio.mediaplayer.data.ExternalAudioImportBridge
import com.cyvolio.mediaplayer.data.FriendsMixContactDto
import com.cyvolio.mediaplayer.data.JamStateDto
import com.cyvolio.mediaplayer.data.JamTrackDto
import com.cyvolio.mediaplayer.data.LocalAudio
import com.cyvolio.mediaplayer.data.LocalLibraryManager
import com.cyvolio.mediaplayer.data.LocalMediaScanner
import com.cyvolio.mediaplayer.data.LyricsSyncStatusDto
import com.cyvolio.mediaplayer.data.MediaRepository
import com.cyvolio.mediaplayer.data.PlaylistDto
import com.cyvolio.mediaplayer.data.Track
import com.cyvolio.mediaplayer.data.UserMeDto
import com.cyvolio.mediaplayer.player.AutoDownloadManager
import com.cyvolio.mediaplayer.player.EqualizerManager
import com.cyvolio.mediaplayer.player.MediaCache
import com.cyvolio.mediaplayer.player.PlaybackSettings
import com.cyvolio.mediaplayer.player.PlayerController
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's one view model. State is held in StateFlows; every server call runs through the
 * repository wrappers of this package, so their error handling applies.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext val appContext: Context,
    val repo: MediaRepository,
    val sessionBridge: SessionBridge,
    val playerController: PlayerController,
    val settings: PlaybackSettings,
    val castManager: CastManager,
    val equalizerManager: EqualizerManager,
    val mediaCache: MediaCache,
    val autoDownloadManager: AutoDownloadManager,
    val importBridge: ExternalAudioImportBridge,
    val localMediaScanner: LocalMediaScanner,
    val localLibraryManager: LocalLibraryManager,
) : ViewModel() {

    // ---------------------------------------------------------------- messages and navigation

    private val _message = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** Short texts for the user (snackbar/toast). */
    val message: SharedFlow<String> = _message

    /**
     * The single extra buffer slot lets the non-suspending tryEmit and the suspending emit both
     * succeed when no collector is waiting, as long as one earlier event is not still queued.
     */
    private val _externalPlaybackEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Fires when something handed in from outside starts playing, so now playing opens. */
    val externalPlaybackEvent: SharedFlow<Unit> = _externalPlaybackEvent

    /**
     * Fed only by showArtistPage through tryEmit, so every artist page that opens also asks the UI
     * to bring up the artists panel.
     */
    private val _openArtistsRequest = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Fires when an artist page is opened from anywhere, so the artists panel shows. */
    val openArtistsRequest: SharedFlow<Unit> = _openArtistsRequest

    /** Waits off the main thread, so the wait follows real time whatever the main looper's clock does. */
    private suspend fun realTimeDelay(ms: Long) = withContext(Dispatchers.Default) { delay(ms) }

    /**
     * tryEmit never suspends. If eight messages are already buffered for a slow collector, the new
     * text is dropped. With no collector at all, the text is lost, because the flow has no replay.
     */
    private fun say(text: String) {
        _message.tryEmit(text)
    }

    // ---------------------------------------------------------------- browse

    val _browse = MutableStateFlow(BrowseState())
    val browse: StateFlow<BrowseState> = _browse

    private val _tab = MutableStateFlow(BrowseTab.LIBRARY)
    val tab: StateFlow<BrowseTab> = _tab

    /**
     * Each set holds the ids of tracks whose favorite change is still in flight. A second tap on
     * the same track is ignored until its id is removed again.
     */
    val libraryFavoriteBusy = MutableStateFlow<Set<String>>(emptySet())
    val localFavoriteBusy = MutableStateFlow<Set<String>>(emptySet())

    /** Reloads library, favorites, playlists (and the ones already opened) and the favorites cover. */
    fun refresh() {
        // The loads run one after another in this coroutine. Only a failed library load sets the
        // error text. Failed favorites or playlists loads keep the values already shown, because
        // the update falls back to the current state.
        viewModelScope.launch {
            // The spinner shows only while nothing is listed yet, so a refresh keeps the list on screen.
            _browse.update { it.copy(loading = it.library.isEmpty(), error = null) }
            val library = runCatching { loadLibrary(this@PlayerViewModel) }
            val favorites = runCatching { userFavorites() }.getOrNull()
            val playlists = runCatching { loadPlaylists(this@PlayerViewModel) }.getOrNull()
            // Unlike the other values, the cover has no fallback to the old state, so a failed
            // cover load clears favoritesCover to null.
            val cover = runCatching { favoritesCover() }.getOrNull()
            // This call is not wrapped in runCatching here, so the repository wrappers' own error
            // handling is all that covers it.
            val cyvolio = com.cyvolio.mediaplayer.ui.loadCyvolioPlaylists(this@PlayerViewModel)
            _browse.update {
                it.copy(
                    loading = false,
                    error = library.exceptionOrNull()?.let { e -> "Server nicht erreichbar: ${e.message ?: e.javaClass.simpleName}" },
                    library = library.getOrDefault(it.library),
                    favorites = favorites ?: it.favorites,
                    favoritesCover = cover,
                    playlists = playlists ?: it.playlists,
                    cyvolioPlaylists = cyvolio,
                )
            }
            // Opened playlists are loaded again, so their detail views stay current.
            _browse.value.playlistTracks.keys.forEach { loadPlaylist(it) }
        }
    }

    /**
     * Lazy loading: Audius loads only when its list is empty and nothing is loading, and the local
     * scan runs once until localScanned is set. Switching tabs back and forth therefore does not
     * reload them.
     */
    fun setTab(tab: BrowseTab) {
        _tab.value = tab
        when (tab) {
            BrowseTab.AUDIUS -> if (_audiusTracks.value.isEmpty() && !_audiusLoading.value) loadAudius()
            BrowseTab.LOCAL -> if (!_localScanned.value && !_localLoading.value) scanLocalMedia()
            else -> Unit
        }
    }

    // ---------------------------------------------------------------- favorites

    fun isFavoriteTrack(track: Track): Boolean = _browse.value.favorites.any { it.id == track.id }

    fun toggleFavorite(track: Track) {
        // The busy check comes first, so a double tap cannot start two opposite requests for the
        // same track.
        if (track.id in libraryFavoriteBusy.value) return
        // The direction is decided before the coroutine starts, from the favorites as they are
        // now. If the track is listed, it gets unfavorited; otherwise it gets favorited.
        val favorite = !isFavoriteTrack(track)
        libraryFavoriteBusy.update { it + track.id }
        viewModelScope.launch {
            val ok = runCatching {
                if (favorite) setFavorite(track, true) else unfavoriteTrack(track)
            }.getOrDefault(false)
            if (ok) {
                reloadFavorites()
                // After a successful change the library is fetched again as well. It replaces the
                // shown library only if that load succeeds, and a failed load leaves the old list
                // in place.
                runCatching { loadLibrary(this@PlayerViewModel) }.onSuccess { lib -> _browse.update { it.copy(library = lib) } }
            } else {
                say("Favorit konnte nicht gespeichert werden")
            }
            // The id is removed from the busy set on success and on failure alike, so the button
            // becomes usable again either way.
            libraryFavoriteBusy.update { it - track.id }
        }
    }

    /**
     * Returns without any change when the favorites cannot be loaded. The cover, however, is set
     * even to null when only the cover load fails.
     */
    private suspend fun reloadFavorites() {
        val favorites = runCatching { userFavorites() }.getOrNull() ?: return
        val cover = runCatching { favoritesCover() }.getOrNull()
        _browse.update { it.copy(favorites = favorites, favoritesCover = cover) }
    }

    /** A local file counts as favorite when the server's favorites hold a track with its title and artist. */
    fun isLocalFavorite(track: Track): Boolean = localFavoriteOf(track) != null

    /**
     * Matches on exact, case-sensitive title and artist. A local file has no server id, so the
     * server track found here is the one that gets unfavorited.
     */
    private fun localFavoriteOf(track: Track): Track? =
        _browse.value.favorites.firstOrNull { it.title == track.title && it.artist == track.artist }

    fun toggleLocalFavorite(track: Track) {
        if (track.id in localFavoriteBusy.value) return
        localFavoriteBusy.update { it + track.id }
        viewModelScope.launch {
            // The lookup runs inside the coroutine, after the busy id has been added. It sees the
            // favorites as they are when the coroutine starts.
            val existing = localFavoriteOf(track)
            val ok = runCatching {
                if (existing != null) {
                    unfavoriteTrack(existing)
                } else {
                    // The track's audioUrl is parsed back into the content Uri it was built from.
                    // The whole file is read on the IO dispatcher before it is handed to
                    // favoriteLocalAudio.
                    val local = withContext(Dispatchers.IO) { readLocalAudioFor(this@PlayerViewModel, Uri.parse(track.audioUrl)) }
                    withContext(Dispatchers.IO) { favoriteLocalAudio(local) }
                }
            }.getOrDefault(false)
            if (ok) reloadFavorites() else say("Favorit konnte nicht gespeichert werden")
            localFavoriteBusy.update { it - track.id }
        }
    }

    // ---------------------------------------------------------------- Audius

    val _audiusGenre = MutableStateFlow<String?>(null)
    val audiusGenre: StateFlow<String?> = _audiusGenre

    private val _audiusQuery = MutableStateFlow("")
    val audiusQuery: StateFlow<String> = _audiusQuery

    private val _audiusLoading = MutableStateFlow(false)
    val audiusLoading: StateFlow<Boolean> = _audiusLoading

    private val _audiusError = MutableStateFlow<String?>(null)
    val audiusError: StateFlow<String?> = _audiusError

    private val _audiusTracks = MutableStateFlow<List<Track>>(emptyList())
    val audiusTracks: StateFlow<List<Track>> = _audiusTracks

    /**
     * Holds the one Audius request that may run. Both entry points cancel it before they start a
     * new one.
     */
    private var audiusJob: Job? = null

    /** A blank query shows the trending tracks of the selected genre; typing searches after a short pause. */
    fun updateAudiusQuery(query: String) {
        _audiusQuery.value = query
        // Each keystroke cancels the previous pending load during its 350 ms wait. Typing "a",
        // "ab", "abc" in quick succession therefore sends only the "abc" search. Clearing the
        // field loads at once.
        loadAudius(debounceMs = if (query.isBlank()) 0 else 350)
    }

    fun setAudiusGenre(genre: String?) {
        _audiusGenre.value = genre
        loadAudius()
    }

    private fun loadAudius(debounceMs: Long = 0) {
        // Cancelling first means a slower, older response can never overwrite the result of a
        // newer query or genre.
        audiusJob?.cancel()
        audiusJob = viewModelScope.launch {
            if (debounceMs > 0) realTimeDelay(debounceMs)
            _audiusLoading.value = true
            _audiusError.value = null
            val result = runCatching { LoadAudiusTracksCoroutine(this@PlayerViewModel, _audiusQuery.value)() }
            // On failure the list is emptied and the error text is set. On success the error is
            // cleared again, so the two never show together.
            _audiusTracks.value = result.getOrDefault(emptyList())
            _audiusError.value = result.exceptionOrNull()?.let { "Audius nicht erreichbar" }
            _audiusLoading.value = false
        }
    }

    // ---------------------------------------------------------------- local library

    private val _localTracks = MutableStateFlow<List<Track>>(emptyList())
    val localTracks: StateFlow<List<Track>> = _localTracks

    private val _localLoading = MutableStateFlow(false)
    val localLoading: StateFlow<Boolean> = _localLoading

    private val _localScanned = MutableStateFlow(false)
    val localScanned: StateFlow<Boolean> = _localScanned

    /**
     * Both sets are exposed as they are from LocalLibraryManager. Each add or remove method below
     * changes the manager first and then rescans.
     */
    val watchedFolders: StateFlow<Set<String>> = localLibraryManager.watchedFolders
    val watchedFiles: StateFlow<Set<String>> = localLibraryManager.watchedFiles

    fun addWatchedFolder(uri: Uri) {
        localLibraryManager.addFolder(uri)
        scanLocalMedia()
    }

    fun removeWatchedFolder(uri: String) {
        localLibraryManager.removeFolder(uri)
        scanLocalMedia()
    }

    fun addWatchedFiles(uris: List<Uri>) {
        localLibraryManager.addFiles(uris)
        scanLocalMedia()
    }

    fun removeWatchedFile(uri: String) {
        localLibraryManager.removeFile(uri)
        scanLocalMedia()
    }

    /**
     * Holds the scan that is running, so that scanLocalMedia can cancel it.
     */
    private var localScanJob: Job? = null

    /** Watched folders and files first, then the device's MediaStore audio; off the main thread. */
    fun scanLocalMedia() {
        // A newer scan replaces a running one, so the list always reflects the latest watch set.
        localScanJob?.cancel()
        localScanJob = viewModelScope.launch {
            _localLoading.value = true
            _localTracks.value = withContext(Dispatchers.IO) {
                // Each source is caught on its own. A failing MediaStore query still leaves the
                // watched tracks listed, and the other way round.
                val watched = runCatching { watchedTracks() }.getOrDefault(emptyList())
                val store = runCatching { mediaStoreTracks() }.getOrDefault(emptyList())
                (watched + store).distinctBy { it.id }
            }
            // The flag is set after the list is written. setTab uses it to skip a second automatic
            // scan.
            _localScanned.value = true
            _localLoading.value = false
        }
    }

    /** Reads a local file (bytes, name, MIME type, tags) on the calling thread. */
    fun readLocalAudio(uri: Uri): LocalAudio {
        val resolver = appContext.contentResolver
        // The whole file is loaded into memory. A null stream from the resolver turns into an
        // IllegalArgumentException for the caller.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalArgumentException("Datei nicht lesbar: $uri")
        // The last path segment is only a fallback name. The DISPLAY_NAME column below replaces it
        // when the provider returns a non-blank value, and a failing query is ignored.
        var name = uri.lastPathSegment?.substringAfterLast('/') ?: "audio"
        runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
                if (c.moveToFirst()) c.getString(0)?.takeIf { it.isNotBlank() }?.let { name = it }
            }
        }
        // The extension is lowercased for the MIME lookup, so "Song.MP3" gives "mp3". With no dot,
        // substringAfterLast returns the empty default.
        val ext = name.substringAfterLast('.', "").lowercase()
        // The fallback order is: the resolver's type, then the type for the extension, then
        // "audio/mpeg" when neither is known.
        val mime = resolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: "audio/mpeg"
        // The file name without its extension is the starting title: "Song.MP3" gives "Song". A
        // name like ".mp3" would leave a blank title, so the full name is used instead.
        var title = name.substringBeforeLast('.').ifBlank { name }
        var artist = "Unbekannt"
        var durationSec = 0
        runCatching {
            val retriever = android.media.MediaMetadataRetriever()
            try {
                retriever.setDataSource(appContext, uri)
                retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_TITLE)
                    ?.takeIf(String::isNotBlank)?.let { title = it }
                retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST)
                    ?.takeIf(String::isNotBlank)?.let { artist = it }
                // The duration is given in milliseconds and is cut down to whole seconds: 215400
                // ms becomes 215. A missing or non-numeric value keeps 0.
                retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull()?.let { durationSec = (it / 1000L).toInt() }
            } finally {
                // release runs in finally, so the retriever is freed even when setDataSource or a
                // metadata read throws. The outer runCatching then keeps the name-based title and
                // artist "Unbekannt".
                retriever.release()
            }
        }
        return LocalAudio(bytes, name, mime, title, artist, durationSec)
    }

    // ---------------------------------------------------------------- playlists

    fun loadPlaylist(playlistId: String) {
        // The id decides which loader runs. An id listed among the cyvolioPlaylists uses that
        // loader without runCatching; any other id uses the normal loader, and a failure there
        // shows a message and stores an empty list.
        viewModelScope.launch {
            val cyvolio = _browse.value.cyvolioPlaylists.any { it.playlistId == playlistId }
            val tracks = if (cyvolio) {
                LoadCyvolioPlaylistTracksCoroutine(this@PlayerViewModel, playlistId)()
            } else {
                runCatching { LoadPlaylistTracksCoroutine(this@PlayerViewModel, playlistId)() }
                    .getOrElse { say("Playlist konnte nicht geladen werden"); emptyList() }
            }
            // The map entry for this id is replaced and the other opened playlists stay as they
            // are. refresh relies on these keys to reload open playlists.
            _browse.update { it.copy(playlistTracks = it.playlistTracks + (playlistId to tracks)) }
        }
    }

    /** Shows the new order at once and saves it; on failure the saved order is loaded again. */
    fun reorderPlaylist(playlistId: String, tracks: List<Track>) {
        // The new order is written before the request, so the list does not jump back while the
        // save is in flight.
        _browse.update { it.copy(playlistTracks = it.playlistTracks + (playlistId to tracks)) }
        viewModelScope.launch {
            if (!runCatching { repo.reorderPlaylist(playlistId, tracks.map { it.id }) }.getOrDefault(false)) {
                say("Reihenfolge konnte nicht gespeichert werden")
                // On failure the playlist is loaded again from the server, which puts back the
                // order that was actually saved.
                loadPlaylist(playlistId)
            }
        }
    }

    /**
     * Returns a null pair when there is no Uri. If the picture cannot be read, the bytes are null,
     * but a MIME type (defaulting to "image/jpeg") is still returned.
     */
    private fun readCover(uri: Uri?): Pair<ByteArray?, String?> {
        if (uri == null) return null to null
        val bytes = runCatching { readPictureBytes(appContext.contentResolver, uri) }.getOrNull()
        return bytes to (appContext.contentResolver.getType(uri) ?: "image/jpeg")
    }

    fun updatePlaylist(playlist: PlaylistDto, name: String, coverUri: Uri?, playAsMix: Boolean) {
        viewModelScope.launch {
            runCatching {
                val (bytes, mime) = withContext(Dispatchers.IO) { readCover(coverUri) }
                // The MIME type is passed only when bytes were read. Without a new cover, both are
                // null.
                updatePlaylistFor(this@PlayerViewModel, playlist.playlistId, name, bytes, mime.takeIf { bytes != null }, playAsMix)
            }.onFailure { say("Playlist konnte nicht gespeichert werden") }
            // refresh runs after success and after failure, so the shown playlists always match
            // the server again.
            refresh()
        }
    }

    fun deletePlaylist(playlist: PlaylistDto) {
        viewModelScope.launch {
            runCatching { deletePlaylistAction(this@PlayerViewModel, playlist.playlistId) }
                .onFailure { say("Playlist konnte nicht gelöscht werden") }
            // The cached tracks of the deleted playlist are dropped even when the delete failed.
            // The refresh that follows rebuilds the shown playlists.
            _browse.update { it.copy(playlistTracks = it.playlistTracks - playlist.playlistId) }
            refresh()
        }
    }

    /** Local tracks are uploaded with their bytes; the action refreshes on success. */
    fun addToPlaylist(track: Track, playlist: PlaylistDto) {
        viewModelScope.launch {
            // run reports success as a Boolean, and only that result picks which message the user
            // sees.
            if (AddCurrentTrackToPlaylistAction(this@PlayerViewModel, track, playlist.playlistId, playlist.playlistName).run()) {
                say("Zu \"${playlist.playlistName}\" hinzugefügt")
            } else {
                say("Konnte nicht zu \"${playlist.playlistName}\" hinzugefügt werden")
            }
        }
    }

    // ---------------------------------------------------------------- auto-download

    val autoDownloadEnabled: StateFlow<Set<String>> = autoDownloadManager.enabled
    val autoDownloadBusy: StateFlow<Set<String>> = autoDownloadManager.busy

    /** key is a playlistId or "favorites". */
    fun toggleAutoDownload(key: String, tracks: List<Track>, enabled: Boolean) {
        // Errors from the manager become one generic message. The enabled and busy sets come
        // straight from the manager's own flows.
        viewModelScope.launch {
            runCatching { autoDownloadManager.setEnabled(key, tracks, enabled) }
                .onFailure { say("Download fehlgeschlagen") }
        }
    }

    // ---------------------------------------------------------------- playback

    fun playFrom(tracks: List<Track>, index: Int) {
        if (tracks.isEmpty()) return
        // An out-of-range index is clamped: index 7 on a 3-track list plays track 2, and -1 plays
        // track 0.
        playerController.play(tracks, index.coerceIn(0, tracks.lastIndex))
    }

    fun playInOrder(tracks: List<Track>) {
        if (tracks.isEmpty()) return
        // toggleShuffle flips the mode, so it is called only when the current mode differs from
        // the one wanted.
        if (playerController.shuffle.value) playerController.toggleShuffle()
        playerController.play(tracks, 0)
    }

    fun playShuffled(tracks: List<Track>) {
        if (tracks.isEmpty()) return
        if (!playerController.shuffle.value) playerController.toggleShuffle()
        // In shuffle mode the start is a random index, so the first song differs between runs as
        // well.
        playerController.play(tracks, tracks.indices.random())
    }

    fun playPlaylistAsMix(tracks: List<Track>) {
        if (tracks.isEmpty()) return
        // The empty check comes first, so playAsMix never receives an empty list.
        playerController.playAsMix(tracks)
    }

    fun togglePlayPause() = playerController.togglePlayPause()

    // ---------------------------------------------------------------- share link

    /** Builds the song's share link and hands it to the system share sheet as text. */
    fun shareSongLink(track: Track) {
        viewModelScope.launch {
            // The music id is built on the IO dispatcher. A null id shows a message and stops
            // before any share sheet opens.
            val id = withContext(Dispatchers.IO) { buildShareSongLinkMusicId(track) }
            if (id == null) {
                say("Link konnte nicht erstellt werden")
                return@launch
            }
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                // The shared text is title and artist on one line and the link on the next.
                putExtra(Intent.EXTRA_TEXT, "${track.title} – ${track.artist}\n${shareLinkFor(id)}")
            }
            // The chooser is started from the application context, not from an Activity. Android
            // then requires FLAG_ACTIVITY_NEW_TASK, and the start would fail without it.
            appContext.startActivity(
                Intent.createChooser(send, "Song teilen").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }

    // ---------------------------------------------------------------- external input

    /** Reads the file, starts copying it into "Kopierte Musik" and returns the track to play. */
    fun importExternalAudioTrack(uri: Uri): Track {
        // The file is read on the caller's thread before anything else, so a read error reaches
        // the caller and no copy is started.
        val local = readLocalAudio(uri)
        // The copy into "Kopierte Musik" runs in the background and does not hold back the return.
        // If it fails, only a message is shown and the returned track still plays.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { addCopiedLocalTrack(local) }
                .onFailure { say("Datei konnte nicht in \"Kopierte Musik\" gespeichert werden") }
        }
        // The id comes from the hash of the Uri string, so the same Uri always gives the same id.
        // The artwork is null and the source is "local".
        return Track(
            "import_${kotlin.math.abs(uri.toString().hashCode())}",
            local.title,
            local.artist,
            null,
            uri.toString(),
            local.durationSec,
            source = "local",
        )
    }

    /** A stream URL as a track; the title is the URL's last path segment without extension. */
    fun buildStreamTrack(url: String): Track {
        val parsed = Uri.parse(url)
        // The title is the last path segment without its extension: a URL ending in "live.mp3"
        // gets the title "live". Without a usable segment the host is the title, and without a
        // host the whole URL.
        val title = parsed.lastPathSegment?.substringBeforeLast('.')?.takeIf { it.isNotBlank() }
            ?: parsed.host ?: url
        // As with imports, the id comes from the string's hash, and the duration is 0.
        return Track(
            "stream_${kotlin.math.abs(url.hashCode())}",
            title,
            parsed.host ?: "Stream",
            null,
            url,
            0,
            source = "stream",
        )
    }

    private suspend fun playExternal(track: Track) {
        playFrom(listOf(track), 0)
        // The event is emitted only after playback has been started, so the now-playing screen
        // opens on the new track.
        _externalPlaybackEvent.emit(Unit)
    }

    /**
     * Taking a pending value changes the key of the effect that called this and so cancels it;
     * the work therefore runs in the view model's scope.
     */
    private suspend fun handlePending(block: suspend () -> Unit) = viewModelScope.launch { block() }.join()

    suspend fun importPendingExternalAudioIfAny() {
        // Each take method returns a value only once, and the return on null makes these calls
        // no-ops when nothing is pending.
        val uri = importBridge.takeImport() ?: return
        handlePending {
            val track = runCatching {
                // Importing reads the file, so it runs on the IO dispatcher. Any failure turns
                // into a null track and a message.
                withContext(Dispatchers.IO) { importPendingExternalAudioTrack(this@PlayerViewModel, uri) }
            }.getOrNull()
            if (track == null) say("Datei konnte nicht geöffnet werden") else playExternal(track)
        }
    }

    suspend fun playPendingExternalStreamIfAny() {
        val url = importBridge.takeStream() ?: return
        // Stream tracks are built without a failure path. They are played at once.
        handlePending { playExternal(buildPendingStreamTrack(url)) }
    }

    suspend fun playPendingTrackIdIfAny() {
        val id = importBridge.takeTrackId() ?: return
        handlePending {
            // A shared id that cannot be resolved, or whose lookup throws, leads to one message
            // and no playback.
            val track = runCatching { resolvePendingSharedTrack(id) }.getOrNull()
            if (track == null) say("Geteilter Song nicht gefunden") else playExternal(track)
        }
    }

    // ---------------------------------------------------------------- jam

    val _jamState = MutableStateFlow<JamStateDto?>(null)
    val jamState: StateFlow<JamStateDto?> = _jamState

    /**
     * Shared by startJamPolling, stopJamPolling, endJam and leaveJam. The job holds the one
     * polling loop that may run.
     */
    private var jamPollJob: Job? = null

    /**
     * Any state other than SignedIn, or a failing lookup, gives null. followHost compares this
     * value with the host's id.
     */
    fun getOwnUserId(): String? =
        (runCatching { LoadSessionResult(this)() }.getOrNull() as? SessionResult.SignedIn)?.userId

    /** Starts a jam from the current queue and polls it. */
    fun startJam() {
        viewModelScope.launch {
            // The jam is created from the queue as it is when the call is made. Polling starts
            // only after the new state has been stored, because the loop stops as soon as it finds
            // no state.
            runCatching { createJam(playerController.queue.value) }
                .onSuccess { _jamState.value = it; startJamPolling() }
                .onFailure { say("Jam konnte nicht gestartet werden") }
        }
    }

    /** Accepts the id itself or a link ending in it ("…/jam/<id>" or "…?jam=<id>"). */
    fun joinJam(idOrLink: String) {
        // The trimmed input is cut after the last '/' and then after the last '='. "…/jam/abc" and
        // "…?jam=abc" both give "abc", and a bare "abc" stays the same, since substringAfterLast
        // returns the whole string when the delimiter is missing.
        val id = idOrLink.trim().substringAfterLast('/').substringAfterLast('=')
        if (id.isBlank()) return
        viewModelScope.launch {
            // A joined guest starts playing the host's track before polling begins, so playback
            // does not wait for the first poll.
            runCatching { joinJamState(this@PlayerViewModel, id) }
                .onSuccess { _jamState.value = it; followHost(it); startJamPolling() }
                .onFailure { say("Jam nicht gefunden") }
        }
    }

    fun startJamPolling() {
        // A running loop is kept, so repeated calls never start two pollers.
        if (jamPollJob?.isActive == true) return
        jamPollJob = viewModelScope.launch {
            while (true) {
                // The loop ends on its own once the state has been cleared, for example when the
                // jam ended or the user left or ended it.
                val cur = _jamState.value ?: break
                runCatching { fetchJam(cur.id) }.onSuccess { st ->
                    if (_jamState.value?.id != cur.id) return@onSuccess
                    // Once the server reports the jam as inactive, the state is cleared. The next
                    // pass of the loop then finds null and stops.
                    if (!st.active) {
                        _jamState.value = null
                        say("Die Jam wurde beendet")
                    } else {
                        _jamState.value = st
                        followHost(st)
                    }
                }
                // The delay runs even after a failed fetch, so network errors are retried every
                // JAM_POLL_MS, that is every 3 seconds.
                realTimeDelay(JAM_POLL_MS)
            }
        }
    }

    /** Polling outlives the jam screen while the user is in a jam, so a guest keeps following the host. */
    fun stopJamPolling() {
        // endJam and leaveJam clear the state before they call this method. That order is what
        // lets the cancel below run for them.
        if (_jamState.value?.active == true) return
        jamPollJob?.cancel()
        jamPollJob = null
    }

    /** A guest plays the host's current track from the jam playlist and follows play/pause. */
    private fun followHost(st: JamStateDto) {
        // The host and inactive jams are skipped. Only guests follow, and only when the current
        // track id appears in the jam playlist.
        if (!st.active || st.hostUserId == getOwnUserId()) return
        val trackId = st.currentTrackId ?: return
        val tracks = st.playlist.map { it.toTrack() }
        val index = tracks.indexOfFirst { it.id == trackId }
        if (index < 0) return
        // On a different track, a guest switches only while the host is playing. If the host is
        // paused on a new track, the guest keeps its own track.
        if (playerController.current.value?.id != trackId) {
            if (st.isPlaying) playerController.play(tracks, index)
        } else if (playerController.isPlaying.value != st.isPlaying) {
            playerController.togglePlayPause()
        }
    }

    fun endJam() {
        val id = _jamState.value?.id ?: return
        // The state is cleared first so that stopJamPolling gets past its active check, and so the
        // UI leaves the jam at once. The server call comes afterwards, and its errors are ignored.
        _jamState.value = null
        stopJamPolling()
        viewModelScope.launch {
            runCatching { com.cyvolio.mediaplayer.ui.endJam(this@PlayerViewModel, id) }
        }
    }

    fun leaveJam() {
        val id = _jamState.value?.id ?: return
        _jamState.value = null
        stopJamPolling()
        // Leaving has the same order as ending a jam, but calls the leave request. A failure is
        // not shown to the user.
        viewModelScope.launch { runCatching { LeaveJamCoroutine(this@PlayerViewModel, id)() } }
    }

    fun addTrackToJam(track: Track) {
        val id = _jamState.value?.id ?: return
        viewModelScope.launch {
            // The jam id is read before the launch. The server's answer replaces the whole state,
            // playlist included.
            runCatching { addTrackToJamState(id, track) }
                .onSuccess { _jamState.value = it }
                .onFailure { say("Titel konnte nicht hinzugefügt werden") }
        }
    }

    fun reorderJamPlaylist(orderedTrackIds: List<String>) {
        val jam = _jamState.value ?: return
        val byId = jam.playlist.associateBy { it.id }
        // The playlist is shown at once in the new order. Ids that are not in the current playlist
        // are dropped by mapNotNull.
        _jamState.value = jam.copy(playlist = orderedTrackIds.mapNotNull { byId[it] })
        viewModelScope.launch {
            // On failure the state from before the reorder is put back, which undoes the order
            // shown early.
            runCatching { loadReorderedJamState(this@PlayerViewModel, jam, orderedTrackIds) }
                .onSuccess { _jamState.value = it }
                .onFailure { _jamState.value = jam }
        }
    }

    // ---------------------------------------------------------------- friends

    private val _friendsContacts = MutableStateFlow<List<FriendsMixContactDto>>(emptyList())
    val friendsContacts: StateFlow<List<FriendsMixContactDto>> = _friendsContacts

    fun loadFriends() {
        viewModelScope.launch {
            runCatching { LoadFriendsContactsCoroutine(this@PlayerViewModel)() }
                .onSuccess { _friendsContacts.value = it }
                .onFailure { say("Kontakte konnten nicht geladen werden") }
        }
    }

    fun setFriendInGroup(friendId: String, inGroup: Boolean) {
        viewModelScope.launch {
            runCatching { setFriendInGroupResult(friendId, inGroup) }
                .onSuccess {
                    // Only the changed contact is updated locally. The contact list is not loaded
                    // again.
                    _friendsContacts.update { list -> list.map { if (it.id == friendId) it.copy(inGroup = inGroup) else it } }
                    // Group membership decides what goes into the mix, so the mix is reloaded
                    // after each successful change.
                    loadFriendsMix()
                }
                .onFailure { say("Änderung konnte nicht gespeichert werden") }
        }
    }

    private val _friendsMixContributors = MutableStateFlow<Map<String, String>>(emptyMap())

    /** Track id → name of the friend whose favorite put it into the mix. */
    val friendsMixContributors: StateFlow<Map<String, String>> = _friendsMixContributors

    /** A failure keeps the mix already shown. */
    fun loadFriendsMix() {
        viewModelScope.launch {
            val mix = friendsMixOrFallback()
            _browse.update { it.copy(friendsMix = mix) }
            // The contributors are read from the repository after the mix has loaded, so names and
            // tracks come from the same load.
            _friendsMixContributors.value = repo.friendsMixContributors
        }
    }

    // ---------------------------------------------------------------- artist discovery

    private val _publicArtists = MutableStateFlow<List<ArtistProfile>>(emptyList())

    /** Server artists and library artists under their canonical names, most favorites first. */
    val publicArtists: StateFlow<List<ArtistProfile>> = _publicArtists

    private val _artistsLoading = MutableStateFlow(false)
    val artistsLoading: StateFlow<Boolean> = _artistsLoading

    private val _openedArtist = MutableStateFlow<ArtistProfile?>(null)
    val openedArtist: StateFlow<ArtistProfile?> = _openedArtist

    private val _artistPageLoading = MutableStateFlow(false)
    val artistPageLoading: StateFlow<Boolean> = _artistPageLoading

    fun loadArtists() {
        viewModelScope.launch {
            _artistsLoading.value = true
            val server = runCatching { LoadPublicArtistsCoroutine(this@PlayerViewModel)() }.getOrDefault(emptyList())
            // The library already listed is reused. Only when it is empty is it loaded here, and
            // that result is not stored in the browse state.
            val library = _browse.value.library.ifEmpty {
                runCatching { loadLibrary(this@PlayerViewModel) }.getOrDefault(emptyList())
            }
            _publicArtists.value = mergeArtists(server, library)
            _artistsLoading.value = false
        }
    }

    fun openArtist(artistId: String) {
        val listed = _publicArtists.value.firstOrNull { it.id == artistId }
        // Ids with the "lib:" prefix stand for artists built from the library, so "lib:Nena" opens
        // the page by the name "Nena". All other ids show their listed profile at once while the
        // full profile loads.
        if (artistId.startsWith(LIBRARY_ARTIST_PREFIX)) {
            openArtistPage(artistId.removePrefix(LIBRARY_ARTIST_PREFIX))
            return
        }
        showArtistPage(listed ?: ArtistProfile(id = artistId)) { loadArtistProfile(artistId) }
    }

    /** From a track row: Audius tracks open their Audius artist, all others the artist by name. */
    fun openArtistPage(track: Track) {
        if (track.source != "audius") {
            openArtistPage(track.artist)
            return
        }
        showArtistPage(ArtistProfile(name = track.artist)) {
            // The stored Audius artist id is used when present; otherwise it is searched by name.
            // If neither finds an id, the page gets null and reports that the artist was not
            // found.
            val audiusId = track.audiusArtistId ?: findAudiusArtistId(track.artist)
            audiusId?.let { loadAudiusArtistProfile(it) }
        }
    }

    fun openArtistPage(artistName: String) {
        showArtistPage(ArtistProfile(name = artistName)) {
            // The server lookup by name comes first. The library-only profile is the fallback when
            // the server gives null.
            loadArtistByName(artistName) ?: libraryArtistProfile(artistName)
        }
    }

    private fun showArtistPage(placeholder: ArtistProfile, load: suspend () -> ArtistProfile?) {
        // The placeholder is shown at once, so the page opens with the name before any data
        // arrives.
        _openedArtist.value = placeholder
        _artistPageLoading.value = true
        _openArtistsRequest.tryEmit(Unit)
        viewModelScope.launch {
            val profile = runCatching { load() }.getOrNull()
            // The check is by reference: a later open puts a new placeholder in place, so the
            // result of an older load is thrown away and cannot overwrite the newer page.
            if (_openedArtist.value === placeholder) {
                if (profile != null) _openedArtist.value = profile else say("Künstler nicht gefunden")
            }
            _artistPageLoading.value = false
        }
    }

    fun closeArtistPage() {
        _openedArtist.value = null
    }

    fun toggleArtistFan() {
        val profile = _openedArtist.value ?: return
        viewModelScope.launch {
            runCatching { fetchArtistFanToggle(profile) }
                .onSuccess { res ->
                    val updated = profile.copy(isFan = res.isFan, fanCount = res.fanCount)
                    // The page may have finished loading meanwhile: only its fan figures change.
                    _openedArtist.update { cur -> if (cur?.name == profile.name) cur.copy(isFan = res.isFan, fanCount = res.fanCount) else cur }
                    // In the artist list, only the entry with the same id and name is replaced by
                    // the profile with the new fan figures.
                    _publicArtists.update { list -> list.map { if (it.id == profile.id && it.name == profile.name) updated else it } }
                }
                .onFailure { say("Fan-Status konnte nicht geändert werden") }
        }
    }

    /** The library's songs of one artist (any spelling) as a page, for artists the server does not know. */
    private fun libraryArtistProfile(name: String): ArtistProfile? {
        // Matching ignores case, so "NENA" and "Nena" tracks end up on one page. No songs means
        // null, which lets openArtistPage report that nothing was found.
        val songs = _browse.value.library.filter { it.artist.equals(name, ignoreCase = true) }
        if (songs.isEmpty()) return null
        // The fan count is the sum of the songs' favorite counts. The latest release is the song
        // with the greatest createdAt string, and a missing date counts as empty, so it sorts
        // first.
        return ArtistProfile(
            name = name,
            fanCount = songs.sumOf { it.favoriteCount },
            songs = songs,
            libraryCount = songs.size,
            latestRelease = songs.maxByOrNull { it.createdAt.orEmpty() },
        )
    }

    private fun mergeArtists(server: List<ArtistProfile>, library: List<Track>): List<ArtistProfile> {
        // Server artists are keyed by their lowercased name. A library group whose lowercased
        // artist matches one of them is skipped, so a server "Nena" hides library tracks tagged
        // "NENA" or "nena".
        val byKey = server.associateBy { it.name.lowercase() }
        val libraryGroups = library.filter { it.artist.isNotBlank() }.groupBy { it.artist.lowercase() }
        val items = mutableListOf<ArtistItem>()
        val profiles = mutableMapOf<ArtistItem, ArtistProfile>()
        for (p in server) {
            val item = ArtistItem(p.name, p.fanCount, p.songs)
            items += item
            profiles[item] = p
        }
        for ((key, tracks) in libraryGroups) {
            if (key in byKey) continue
            // groupBy never forms an empty group, so pickCanonicalArtistName always receives at
            // least one spelling.
            val name = pickCanonicalArtistName(tracks.map { it.artist })
            val item = ArtistItem(name, tracks.sumOf { it.favoriteCount }, tracks)
            items += item
            // Library-only artists get the "lib:" prefix before their canonical name as their id.
            // openArtist uses that prefix to route them to the by-name page.
            profiles[item] = ArtistProfile(
                id = LIBRARY_ARTIST_PREFIX + name,
                name = name,
                fanCount = item.favoriteCount,
                songs = tracks,
                libraryCount = tracks.size,
            )
        }
        // Each item is sorted by the comparators and then mapped back through the profiles map,
        // which turns it into its full profile again.
        return items
            .sortedWith(ArtistNameComparator<Any>(ArtistFavoriteCountComparator<Any>()))
            .map { profiles.getValue(it) }
    }

    // ---------------------------------------------------------------- artist area

    private val artistPrefs = appContext.getSharedPreferences("cyvolio_settings", Context.MODE_PRIVATE)

    private val _artistSession = MutableStateFlow<ArtistDto?>(null)
    val artistSession: StateFlow<ArtistDto?> = _artistSession

    private val _artistError = MutableStateFlow<String?>(null)
    val artistError: StateFlow<String?> = _artistError

    private val _artistBusy = MutableStateFlow(false)
    val artistBusy: StateFlow<Boolean> = _artistBusy

    /**
     * Read from preferences on each access, so a token saved or removed by login, logout or
     * restore takes effect at once.
     */
    private val artistToken: String?
        get() = artistPrefs.getString("artist_token", null)

    /**
     * Wraps each artist-account call. The busy flag covers the whole block, and an exception's
     * message becomes the error text, with a generic text when the message is null.
     */
    private fun artistCall(block: suspend () -> Unit) {
        viewModelScope.launch {
            _artistBusy.value = true
            _artistError.value = null
            runCatching { block() }.onFailure { _artistError.value = it.message ?: "Server nicht erreichbar" }
            _artistBusy.value = false
        }
    }

    fun artistLogin(email: String, password: String) {
        artistCall {
            val res = fetchArtistLogin(email.trim(), password)
            val token = res.token
            // Both a token and an artist must be present. If either is missing, the server's error
            // text is shown, with a default text when there is none.
            if (token == null || res.artist == null) {
                _artistError.value = res.error ?: "Anmeldung fehlgeschlagen"
            } else {
                // The token is saved before the session is set, so artistToken is already
                // available to later calls.
                artistPrefs.edit().putString("artist_token", token).apply()
                _artistSession.value = res.artist
            }
        }
    }

    /** Registers and, on success, logs in with the same data. */
    fun artistRegister(email: String, password: String, artistName: String) {
        artistCall {
            val error = fetchArtistRegisterError(email.trim(), password, artistName.trim())
            // Login is started as a separate artistCall once registration has succeeded, with the
            // untrimmed email; fetchArtistLogin trims it again.
            if (error != null) _artistError.value = error else artistLogin(email, password)
        }
    }

    /** Restores the dashboard from the saved artist token. */
    fun restoreArtistSession() {
        val token = artistToken ?: return
        artistCall {
            val me = fetchArtistMe(token)
            if (me == null) {
                // A null answer for a saved token removes the token and clears the session, so the
                // next start does not try the same token again.
                artistPrefs.edit().remove("artist_token").apply()
                _artistSession.value = null
            } else {
                _artistSession.value = me
            }
        }
    }

    fun saveArtistProfile(name: String, bio: String, songIds: List<String>) {
        val token = artistToken ?: return
        artistCall {
            val updated = saveArtistProfileUpdated(token, name, bio, songIds)
            // A null result leaves the session as it is and shows no message.
            if (updated != null) {
                _artistSession.value = updated
                say("Gespeichert")
            }
        }
    }

    fun uploadArtistPicture(uri: Uri) {
        val token = artistToken ?: return
        artistCall {
            val (bytes, mime, ext) = withContext(Dispatchers.IO) { readPicture(uri) }
            // The picture is read on the IO dispatcher. Its bytes, MIME type and extension go to
            // the upload, and the returned artist becomes the session.
            _artistSession.value = uploadArtistPictureFor(this, token, bytes, mime, ext)
        }
    }

    fun artistLogout() {
        // Logout is local only: the token and the session are cleared without a server call.
        artistPrefs.edit().remove("artist_token").apply()
        _artistSession.value = null
        _artistError.value = null
    }

    private fun readPicture(uri: Uri): Triple<ByteArray, String, String> {
        val resolver = appContext.contentResolver
        val bytes = readPictureBytes(resolver, uri) ?: throw IllegalArgumentException("Bild nicht lesbar")
        // An unknown type falls back to "image/png". The extension comes from the MIME type, again
        // with "png" as the default.
        val mime = resolver.getType(uri) ?: "image/png"
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "png"
        return Triple(bytes, mime, ext)
    }

    // ---------------------------------------------------------------- admin artists

    private val _artists = MutableStateFlow<List<ArtistDto>>(emptyList())
    val artists: StateFlow<List<ArtistDto>> = _artists

    private val _isAdminArtistsLoading = MutableStateFlow(false)
    val isAdminArtistsLoading: StateFlow<Boolean> = _isAdminArtistsLoading

    private val _artistScanInProgress = MutableStateFlow<Set<String>>(emptySet())
    val artistScanInProgress: StateFlow<Set<String>> = _artistScanInProgress

    private val _bpmStatus = MutableStateFlow(BpmStatusDto())
    val bpmStatus: StateFlow<BpmStatusDto> = _bpmStatus

    private val _lyricsSyncStatus = MutableStateFlow(LyricsSyncStatusDto())
    val lyricsSyncStatus: StateFlow<LyricsSyncStatusDto> = _lyricsSyncStatus

    private var bpmPollJob: Job? = null
    private var lyricsPollJob: Job? = null

    fun loadAdminArtists() {
        viewModelScope.launch {
            _isAdminArtistsLoading.value = true
            runCatching { LoadAdminArtistsCoroutine(this@PlayerViewModel)() }
                .onSuccess { _artists.value = it }
                .onFailure { say("Künstler konnten nicht geladen werden") }
            _isAdminArtistsLoading.value = false
        }
    }

    /**
     * A null result from the admin helpers leaves the list as it is. Otherwise the artist with the
     * same id is replaced in place.
     */
    private fun replaceArtist(updated: ArtistDto?) {
        if (updated == null) return
        _artists.update { list -> list.map { if (it.id == updated.id) updated else it } }
    }

    /**
     * Each admin action runs in its own coroutine, and any exception becomes the failure text
     * passed in.
     */
    private fun adminCall(failure: String, block: suspend () -> Unit) {
        viewModelScope.launch { runCatching { block() }.onFailure { say(failure) } }
    }

    fun adminApproveArtist(artistId: String, approved: Boolean) =
        adminCall("Freigabe fehlgeschlagen") { replaceArtist(adminSetArtistApproved(artistId, approved)) }

    fun adminBlockArtist(artistId: String, blocked: Boolean) =
        adminCall("Sperren fehlgeschlagen") { replaceArtist(adminSetArtistBlocked(artistId, blocked)) }

    fun adminUpdateArtist(artistId: String, name: String, bio: String, message: String) =
        adminCall("Speichern fehlgeschlagen") {
            replaceArtist(adminSaveArtist(artistId, name, bio, message))
            say("Gespeichert")
        }

    /** The fifth, defaulted parameter of the repository's update switches auto-scan. */
    fun setArtistAutoScanEnabled(artistId: String, enabled: Boolean) =
        adminCall("Speichern fehlgeschlagen") { replaceArtist(repo.adminUpdateArtist(artistId, null, null, null, enabled)) }

    fun adminDeleteArtist(artistId: String) =
        adminCall("Löschen fehlgeschlagen") {
            // A false result shows the same message as an exception would, and the list stays as
            // it is.
            if (adminDeleteArtistOk(artistId)) _artists.update { list -> list.filterNot { it.id == artistId } }
            else say("Löschen fehlgeschlagen")
        }

    fun adminUploadArtistPicture(artist: ArtistDto, uri: Uri) =
        adminCall("Bild konnte nicht hochgeladen werden") {
            val resolver = appContext.contentResolver
            // The bytes are read on the IO dispatcher. Unreadable bytes throw, and adminCall turns
            // that into the upload failure message.
            val bytes = withContext(Dispatchers.IO) { readArtistPictureBytes(resolver, uri) }
                ?: throw IllegalArgumentException("Bild nicht lesbar")
            val mime = resolver.getType(uri) ?: "image/png"
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "png"
            replaceArtist(adminUploadArtistPictureUpdated(artist.id, bytes, mime, ext))
        }

    /** Links the artist's library tracks by name; the artist shows as busy meanwhile. */
    fun adminScanArtist(artistId: String, artistName: String) {
        // The set acts as a guard and a busy marker: a second scan of the same artist is ignored
        // until the first one finishes.
        if (artistId in _artistScanInProgress.value) return
        _artistScanInProgress.update { it + artistId }
        viewModelScope.launch {
            // The artist is updated and the number of linked tracks is reported. The id leaves the
            // busy set after success and after failure.
            runCatching { adminScanArtistResult(artistId) }
                .onSuccess { res ->
                    replaceArtist(res.artist)
                    say("$artistName: ${res.linkedCount} Titel verknüpft")
                }
                .onFailure { say("Scan fehlgeschlagen") }
            _artistScanInProgress.update { it - artistId }
        }
    }

    /**
     * The name only feeds the result message. An artist not in the list gives an empty name.
     */
    fun scanArtistLibrary(artistId: String) =
        adminScanArtist(artistId, _artists.value.firstOrNull { it.id == artistId }?.artistName.orEmpty())

    /** The server's BPM scan runs over the whole library, this artist's tracks included. */
    fun scanArtistBpm(artistId: String) = triggerBpmScan()

    fun triggerBpmScan() {
        viewModelScope.launch {
            // The status is read even when the trigger failed, so the shown status matches the
            // server either way.
            runCatching { triggerBpmScanFor(this@PlayerViewModel) }.onFailure { say("BPM-Scan fehlgeschlagen") }
            runCatching { bpmStatusFor(this@PlayerViewModel) }.onSuccess { _bpmStatus.value = it }
        }
    }

    fun triggerLyricsSyncScan() {
        viewModelScope.launch {
            runCatching { triggerLyricsSyncScanFor(this@PlayerViewModel) }.onFailure { say("Lyrics-Sync fehlgeschlagen") }
            runCatching { lyricsSyncStatusFor(this@PlayerViewModel) }.onSuccess { _lyricsSyncStatus.value = it }
        }
    }

    /** A running poll [job] stays; else a new one reads the status into [into] every STATUS_POLL_MS. */
    private fun <T> pollStatus(job: Job?, into: MutableStateFlow<T>, fetch: suspend () -> T): Job =
        job?.takeIf { it.isActive } ?: viewModelScope.launch {
            // The loop never ends on its own, and a failed fetch keeps the last value. It stops
            // only through the stop methods or when viewModelScope is cancelled.
            while (true) {
                runCatching { fetch() }.onSuccess { into.value = it }
                realTimeDelay(STATUS_POLL_MS)
            }
        }

    fun startBpmStatusPolling() {
        // The returned job is stored again. A start while a poll is active keeps that job, so only
        // one BPM poll runs.
        bpmPollJob = pollStatus(bpmPollJob, _bpmStatus) { bpmStatusFor(this) }
    }

    fun stopBpmStatusPolling() {
        // Cancelling and clearing the field lets the next start create a new loop.
        bpmPollJob?.cancel()
        bpmPollJob = null
    }

    fun startLyricsSyncStatusPolling() {
        lyricsPollJob = pollStatus(lyricsPollJob, _lyricsSyncStatus) { lyricsSyncStatusFor(this) }
    }

    fun stopLyricsSyncStatusPolling() {
        lyricsPollJob?.cancel()
        lyricsPollJob = null
    }

    // ---------------------------------------------------------------- admin playlists

    private val _cyvolioSaving = MutableStateFlow(false)
    val cyvolioSaving: StateFlow<Boolean> = _cyvolioSaving

    fun loadCyvolioPlaylists() {
        viewModelScope.launch { reloadCyvolioPlaylists() }
    }

    private suspend fun reloadCyvolioPlaylists() {
        val list = com.cyvolio.mediaplayer.ui.loadCyvolioPlaylists(this)
        _browse.update { it.copy(cyvolioPlaylists = list) }
    }

    fun createCyvolioPlaylist(name: String, trackIds: List<String>, onDone: () -> Unit) {
        viewModelScope.launch {
            _cyvolioSaving.value = true
            // A failure or a null result both count as not created. The list is reloaded in either
            // case.
            val created = runCatching { createCyvolioPlaylistRequest(name, trackIds) }.getOrNull()
            if (created == null) say("Playlist konnte nicht erstellt werden")
            reloadCyvolioPlaylists()
            _cyvolioSaving.value = false
            // onDone is called after the reload and after the saving flag is reset, whatever the
            // outcome.
            onDone()
        }
    }

    fun deleteCyvolioPlaylist(id: String) {
        viewModelScope.launch {
            // The list is loaded again even after a failed delete, so it shows what the server
            // still has.
            runCatching { deleteCyvolioPlaylistOk(this@PlayerViewModel, id) }.onFailure { say("Löschen fehlgeschlagen") }
            reloadCyvolioPlaylists()
        }
    }

    // ---------------------------------------------------------------- app info

    private val _account = MutableStateFlow<UserMeDto?>(null)
    val account: StateFlow<UserMeDto?> = _account

    private val _accountError = MutableStateFlow<String?>(null)
    val accountError: StateFlow<String?> = _accountError

    fun loadAccount() {
        viewModelScope.launch {
            _accountError.value = null
            // The old account stays shown when a reload fails. Only the error text is set.
            runCatching { LoadAccountInfoCoroutine(this@PlayerViewModel)() }
                .onSuccess { _account.value = it }
                .onFailure { _accountError.value = "Konto konnte nicht geladen werden" }
        }
    }

    // ---------------------------------------------------------------- wiring

    init {
        // Each track that starts playing is reported once; a failed report is dropped.
        viewModelScope.launch {
            // current and isPlaying are combined into the current track only while it plays.
            // distinctUntilChangedBy on the id reports a track once per start: pause and resume do
            // not report it again, but playing a song again after another one does.
            val register = RegisterPlayCollector(this@PlayerViewModel)
            combine(playerController.current, playerController.isPlaying) { t, p -> t.takeIf { p } }
                .filterNotNull()
                .distinctUntilChangedBy { it.id }
                .collect { runCatching { register.emit(it) } }
        }
        // The host of an active jam pushes its playback; the collector drops it for guests.
        viewModelScope.launch {
            // The jam id takes part in combine, so joining or starting a new jam pushes the
            // current playback again even when track and play state have not changed.
            val mapper = PlayingPairMapper()
            val push = JamPlaybackCollector(this@PlayerViewModel)
            combine(
                playerController.current,
                playerController.isPlaying,
                _jamState.map { it?.id }.distinctUntilChanged(),
            ) { t, p, _ -> mapper(t, p) }
                .collect { runCatching { push.emit(it) } }
        }
        // Enabled auto-downloads keep in step with their lists: tracks added later are fetched too.
        viewModelScope.launch {
            // Favorites are added under the key "favorites". Each time any list changes, only the
            // keys with auto-download enabled are passed to setEnabled again with their current
            // tracks.
            _browse.map { it.playlistTracks + ("favorites" to it.favorites) }.distinctUntilChanged().collect { lists ->
                lists.filterKeys { it in autoDownloadEnabled.value }
                    .forEach { (key, tracks) -> runCatching { autoDownloadManager.setEnabled(key, tracks, true) } }
            }
        }
        // refresh runs after the collectors have been launched, so its first results already reach
        // the auto-download sync.
        refresh()
    }

    companion object {
        /**
         * Jam polls and status polls both wait 3 seconds between requests, measured in real time
         * through realTimeDelay.
         */
        private const val JAM_POLL_MS = 3_000L
        private const val STATUS_POLL_MS = 3_000L
        /**
         * Marks artist ids made from library tracks in mergeArtists. openArtist checks for it
         * before it looks anything up on the server.
         */
        private const val LIBRARY_ARTIST_PREFIX = "lib:"

        /** The text form of a share link; MainActivity reads the id back from it. */
        fun shareLinkFor(musicId: String): String = "cyvolio://share/$musicId"
    }
}

/** The most frequent spelling of a name; ties go to the lexicographically first spelling. */
internal fun pickCanonicalArtistName(names: List<String>): String =
    PickCanonicalArtistNameGrouping(names).eachCount().entries
        .maxWithOrNull(
            PickCanonicalArtistNameComparator(compareBy<Map.Entry<String, Int>> { it.value }.thenByDescending { it.key }),
        )?.key ?: names.first()

/**
 * Copies the jam track's fields into a Track, keeping its source. followHost uses it to build the
 * playlist that the guest plays.
 */
private fun JamTrackDto.toTrack(): Track =
    Track(id, title, artist, coverUrl, audioUrl, durationSeconds, source = source)
