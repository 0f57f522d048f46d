/*
 * Runs playback for the app and for media browsers. Two ExoPlayers read through MediaCache, and
 * the session points at whichever one is active, starting with A. Browse and queue requests arrive
 * through LibrarySessionCallback, which resolves ids into playable items via loadTracksForParent;
 * that method caches the last good track list for each parent. Each item carries its Track as JSON
 * plus a mix flag in its metadata extras, and trackOf and isMix read them back wherever a decision
 * depends on them. While a mix item plays, a 200 ms watch loop calls crossfade at the crossfade
 * point, which moves the queue, audio focus and session to the other player.
 */
package com.cyvolio.mediaplayer.player

import android.app.PendingIntent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.session.CommandButton
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.cyvolio.mediaplayer.R
import com.cyvolio.mediaplayer.auth.SessionBridge
import com.cyvolio.mediaplayer.cast.CastManager
import com.cyvolio.mediaplayer.data.LocalMediaScanner
import com.cyvolio.mediaplayer.data.MediaRepository
import com.cyvolio.mediaplayer.data.PlaylistDto
import com.cyvolio.mediaplayer.data.Track
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The player service: owns ExoPlayer A (and B for mix crossfades), the media session the app's
 * PlayerController and media browsers (Android Auto) connect to, and the browse tree
 * `root` → `cat:*` → `playlist:<id>` → `trk|<parent>|<track>`.
 *
 * Mix playback: items flagged as mix (a play-as-mix playlist, the friends mix) start at the
 * track's mixStartSec and, from its crossfadeStartSec on, fade into the next track on the other
 * player; the session then follows the other player. Other items play whole on one player.
 */
@OptIn(UnstableApi::class)
@AndroidEntryPoint(MediaLibraryService::class)
class PlaybackService : Hilt_PlaybackService() {
    /**
     * These fields are filled by the base class's onCreate before this class's onCreate body runs.
     */
    @Inject lateinit var settings: PlaybackSettings
    @Inject lateinit var mediaCache: MediaCache
    @Inject lateinit var audioRoutingManager: AudioRoutingManager
    @Inject lateinit var mediaRepository: MediaRepository
    @Inject lateinit var localMediaScanner: LocalMediaScanner
    @Inject lateinit var sessionBridge: SessionBridge
    @Inject lateinit var castManager: CastManager
    @Inject lateinit var equalizerManager: EqualizerManager

    /**
     * The main dispatcher keeps player and session calls on the thread the players were built on.
     * SupervisorJob stops one failing future or fade from cancelling the others. The scope is
     * cancelled in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * The roles of A and B swap on every crossfade, so either one may be the active player.
     */
    private lateinit var playerA: ExoPlayer
    private lateinit var playerB: ExoPlayer
    private lateinit var session: MediaLibrarySession

    /** Last successful track list per browse parent, the fallback when a reload fails. */
    private val tracksByParent = ConcurrentHashMap<String, List<Track>>()
    /**
     * An empty list means not loaded yet, which ensurePlaylistsLoaded relies on. It is volatile
     * because loadTracksForParent writes it on the IO dispatcher.
     */
    @Volatile private var playlists: List<PlaylistDto> = emptyList()

    /** Favorite state changed through the like button, by track id. */
    private val favoriteOverrides = mutableMapOf<String, Boolean>()
    /**
     * mixJob watches for the crossfade point and fadeJob runs one volume ramp; both are checked
     * with isActive before another one is started.
     */
    private var mixJob: Job? = null
    private var fadeJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        // Only A asks for audio focus at first; B waits idle until crossfade fills it.
        playerA = buildPlayer(true)
        playerB = buildPlayer(false)
        // The session starts on A; crossfade later reassigns session.player.
        val builder = MediaLibrarySession.Builder(this, playerA, LibrarySessionCallback())
        // Tapping the session's UI opens the app's launch activity; this step is skipped if the
        // package has no launch intent.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            builder.setSessionActivity(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        session = builder.build()
        // Publishes the like, repeat and shuffle buttons at once, even for the empty initial
        // player.
        updateCustomLayout()
    }

    /**
     * Every controller gets the same session.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession = session

    override fun onTaskRemoved(rootIntent: android.content.Intent?) {
        // Removing the app from the recent tasks stops the service only when nothing is set to
        // play; audio that is playing continues.
        if (!session.player.playWhenReady) stopSelf()
    }

    override fun onDestroy() {
        // The queue is read from the active player while it still exists, before the players are
        // released.
        saveQueue(session.player)
        // Cancelling the scope first stops the mix watch and any fade before the players they
        // touch are released.
        scope.cancel()
        session.release()
        playerA.release()
        playerB.release()
        equalizerManager.release()
        super.onDestroy()
    }

    private fun buildPlayer(isPlayerA: Boolean): ExoPlayer {
        // Each player gets its own gain processor, registered with EqualizerManager under the
        // player's A/B flag so loudness can be set per player.
        val gain = GainAudioProcessor()
        // Media sources read through MediaCache's factory, so http(s) streams go through the disk
        // cache and local URIs are read directly.
        val player = ExoPlayer.Builder(this, CyvolioRenderersFactory(this, gain))
            .setMediaSourceFactory(DefaultMediaSourceFactory(mediaCache.dataSourceFactory()))
            .build()
        audioRoutingManager.configure(player, holdsFocus = isPlayerA)
        equalizerManager.attachSession(isPlayerA, player.audioSessionId)
        equalizerManager.attachGainProcessor(isPlayerA, gain)
        player.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                val track = mediaItem?.let(::trackOf)
                // The new track's loudness values go to this player's slot; with no track, nulls
                // are passed.
                equalizerManager.updateTrackLoudness(isPlayerA, track?.loudnessDb, track?.loudnessMaxDb)
                // A mix track that starts on its own or by a skip jumps to its mix start point.
                val startMs = track?.mixStartSec?.let { (it * 1000).toLong() }
                // Repeat transitions are skipped, and so is a player that is already within 100 ms
                // of the start or past it, for example one that crossfade started there. With
                // mixStartSec 30.0 the start is 30000 ms: a player at 29950 ms is left alone,
                // while one at 0 is moved.
                if (startMs != null && isMix(mediaItem) && reason != Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT &&
                    player.currentPosition + 100 < startMs
                ) {
                    player.seekTo(startMs)
                }
                // Only the player the session follows drives the buttons, so transitions of the
                // player fading out are ignored.
                if (player === session.player) updateCustomLayout()
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Playing a mix item on the active player arms the watch; the idle player's play
                // state never does.
                if (player === session.player && isPlaying && player.currentMediaItem?.let(::isMix) == true) {
                    startMixWatch()
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) = updateCustomLayout()

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = updateCustomLayout()

            // Keeps the equalizer on this player's current audio session id.
            override fun onAudioSessionIdChanged(audioSessionId: Int) =
                equalizerManager.attachSession(isPlayerA, audioSessionId)
        })
        return player
    }

    /** Watches the active mix track for its crossfade point while it plays. */
    private fun startMixWatch() {
        // Only one watch runs at a time, so repeated isPlaying changes do not stack loops.
        if (mixJob?.isActive == true) return
        mixJob = scope.launch {
            while (isActive) {
                // The player is read again on each round because crossfade moves the session, and
                // the loop then follows the new player.
                val player = session.player as ExoPlayer
                val item = player.currentMediaItem
                // The loop ends on pause, an empty queue or a non-mix item; the next play of a mix
                // item starts it again.
                if (!player.isPlaying || item == null || !isMix(item)) break
                val fadeAtMs = trackOf(item)?.crossfadeStartSec?.let { (it * 1000).toLong() }
                // The index is C.INDEX_UNSET when there is no next item, for example at the end of
                // the queue with repeat off, so the last track plays out without a fade.
                val next = player.nextMediaItemIndex
                // While a fade runs, the new player may already be past its own crossfade point;
                // no second crossfade starts until fadeJob has finished.
                if (fadeJob?.isActive != true && fadeAtMs != null && next != C.INDEX_UNSET &&
                    player.currentPosition >= fadeAtMs
                ) {
                    crossfade(player, next)
                }
                // Polling every 200 ms means the fade starts at most about 200 ms after the
                // crossfade point.
                delay(200)
            }
        }
    }

    /**
     * Starts [nextIndex] of [from]'s queue at its mix start on the other player, hands the session
     * and the audio focus over and fades [from] out over the rest of its track (1–8 s).
     */
    private fun crossfade(from: ExoPlayer, nextIndex: Int) {
        // The target is the player that is not from: with A active it is B, and on the next fade
        // it is A again.
        val to = if (from === playerA) playerB else playerA
        val nextTrack = trackOf(from.getMediaItemAt(nextIndex))
        // A next track without a mix start begins at 0.
        val startMs = nextTrack?.mixStartSec?.let { (it * 1000).toLong() } ?: 0L
        // The fade lasts for the rest of the outgoing track, kept between 1 and 8 s. With 5 s left
        // it lasts 5000 ms, with 20 s left 8000 ms, and with 0.3 s left 1000 ms; an unknown
        // duration uses 8000 ms.
        val fadeMs = if (from.duration == C.TIME_UNSET) DEFAULT_FADE_MS
        else (from.duration - from.currentPosition).coerceIn(1000L, DEFAULT_FADE_MS)
        // The whole queue is copied, so indexes, skipping and nextMediaItemIndex work the same on
        // the new player.
        to.setMediaItems(List(from.mediaItemCount) { from.getMediaItemAt(it) }, nextIndex, startMs)
        to.repeatMode = from.repeatMode
        to.shuffleModeEnabled = from.shuffleModeEnabled
        // The new player starts silent and the ramp raises it.
        to.volume = 0f
        to.prepare()
        // The outgoing player stops at its track's end instead of playing on into the next one.
        from.pauseAtEndOfMediaItems = true
        // from gives up the focus before to asks for it in play().
        audioRoutingManager.configure(from, holdsFocus = false)
        audioRoutingManager.configure(to, holdsFocus = true)
        to.play()
        // From here on, controllers, buttons and the mix watch follow the new player.
        session.player = to
        fadeJob = scope.launch {
            try {
                // Each step is 50 ms, so an 8000 ms fade takes 160 steps of 1/160 volume each.
                // There is at least one step.
                val steps = (fadeMs / FADE_STEP_MS).coerceAtLeast(1)
                for (i in 1..steps) {
                    // The two volumes always add up to 1 during the ramp.
                    val f = i.toFloat() / steps
                    to.volume = f
                    from.volume = 1f - f
                    delay(FADE_STEP_MS)
                }
            } finally {
                // This also runs when the fade is cancelled: the old player stops, its end-of-item
                // pause is cleared for its next use, and both volumes return to full.
                from.pause()
                from.pauseAtEndOfMediaItems = false
                from.volume = 1f
                to.volume = 1f
            }
        }
    }

    private fun saveQueue(player: Player) {
        // Only items that carry a Track are saved.
        val tracks = List(player.mediaItemCount) { player.getMediaItemAt(it) }.mapNotNull(::trackOf)
        // An empty queue leaves the previously saved queue as it was; the index and position come
        // from the active player.
        if (tracks.isNotEmpty()) settings.lastQueue = Triple(tracks, player.currentMediaItemIndex, player.currentPosition)
    }

    // ---- custom layout: like, repeat, shuffle ----

    private fun button(iconRes: Int, labelRes: Int, action: String) = CommandButton.Builder()
        .setIconResId(iconRes)
        .setDisplayName(getString(labelRes))
        .setSessionCommand(SessionCommand(action, Bundle.EMPTY))
        .build()

    /** Each button shows what pressing it does next: like/unlike, the next repeat mode, shuffle on/off. */
    private fun updateCustomLayout() {
        // Reads the active player, which changes after each crossfade.
        val player = session.player
        val track = player.currentMediaItem?.let(::trackOf)
        // An override from the like button wins over the track's saved flag; when there is no
        // current track, the button shows as not liked.
        val favorite = track != null && (favoriteOverrides[track.id] ?: track.isFavorite)
        val like = if (favorite) button(R.drawable.ic_favorite, R.string.auto_unlike, ACTION_LIKE)
        else button(R.drawable.ic_favorite_border, R.string.auto_like, ACTION_LIKE)
        // The repeat button shows the mode it switches to: off offers all, all offers one, and one
        // offers off.
        val repeat = when (nextRepeatMode(player.repeatMode)) {
            Player.REPEAT_MODE_ALL -> button(R.drawable.ic_repeat_on, R.string.auto_repeat_to_all, ACTION_REPEAT)
            Player.REPEAT_MODE_ONE -> button(R.drawable.ic_repeat_one_on, R.string.auto_repeat_to_one, ACTION_REPEAT)
            else -> button(R.drawable.ic_repeat_off, R.string.auto_repeat_to_off, ACTION_REPEAT)
        }
        // The shuffle button likewise shows the state it will switch to.
        val shuffle = if (player.shuffleModeEnabled) button(R.drawable.ic_shuffle_off, R.string.auto_shuffle_off, ACTION_SHUFFLE)
        else button(R.drawable.ic_shuffle_on, R.string.auto_shuffle_on, ACTION_SHUFFLE)
        session.setCustomLayout(ImmutableList.of(like, repeat, shuffle))
    }

    // ---- browse tree ----

    fun rootItem(): MediaItem = folder("root", getString(R.string.app_name), MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)

    /**
     * Categories appear in CATEGORY_TITLES' insertion order.
     */
    fun rootCategories(): List<MediaItem> = CATEGORY_IDS.map(::categoryItem)

    /**
     * getValue throws for any id that is not a category, so only category ids belong here.
     */
    fun categoryItem(mediaId: String): MediaItem = folder(
        mediaId,
        getString(CATEGORY_TITLES.getValue(mediaId)),
        if (mediaId == CAT_PLAYLISTS) MediaMetadata.MEDIA_TYPE_FOLDER_PLAYLISTS else MediaMetadata.MEDIA_TYPE_FOLDER_MIXED,
    )

    /**
     * Folders are always browsable; playlists also set playable so a browser can play one whole.
     */
    private fun folder(mediaId: String, title: String, type: Int, playable: Boolean = false, cover: String? = null) =
        MediaItem.Builder()
            .setMediaId(mediaId)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(title)
                    .setIsBrowsable(true)
                    .setIsPlayable(playable)
                    .setMediaType(type)
                    .setArtworkUri(cover?.let(Uri::parse))
                    .build(),
            )
            .build()

    suspend fun ensurePlaylistsLoaded() {
        // A failed load leaves the list empty, so the next call tries again.
        if (playlists.isEmpty()) playlists = runCatching { mediaRepository.getPlaylists() }.getOrDefault(emptyList())
    }

    suspend fun ensureTracksLoaded() {
        // The cache serves only as a flag that something has loaded: any cached parent skips the
        // library load.
        if (tracksByParent.isEmpty()) loadTracksForParent(CAT_LIBRARY)
    }

    /** `trk|<parent>|<track>` → (parent, track); a malformed id gives empty parts. */
    fun parseTrackId(mediaId: String): Pair<String, String> {
        val rest = mediaId.removePrefix("trk|")
        // "trk|cat:library|42" gives ("cat:library", "42"). An id without the prefix or without a
        // second bar, such as "trk|abc", gives two empty parts. The parent is cut at the first
        // bar, so any later bars stay in the track part.
        if (rest == mediaId || '|' !in rest) return "" to ""
        return rest.substringBefore('|') to rest.substringAfter('|')
    }

    /** The tracks under a category or `playlist:<id>`; the last good list (or none) when loading fails. */
    suspend fun loadTracksForParent(parentId: String): List<Track> = withContext(Dispatchers.IO) {
        // This runs on the IO dispatcher because the local scan blocks. A success replaces the
        // cached list for this parent, and any failure returns the cached list or an empty one.
        // Unknown parents give an empty list, which is cached as well.
        runCatching {
            when {
                parentId == CAT_FAVORITES -> mediaRepository.getUserMusic(favorites = true)
                parentId == CAT_FRIENDSMIX -> mediaRepository.getFriendsMix()
                parentId == CAT_LIBRARY -> mediaRepository.getLibrary()
                parentId == CAT_LOCAL -> localMediaScanner.scan()
                parentId.startsWith("playlist:") -> {
                    // Refreshed here, so a playlist's play-as-mix flag is current when it is queued.
                    playlists = runCatching { mediaRepository.getPlaylists() }.getOrDefault(playlists)
                    mediaRepository.getUserMusic(playlistId = parentId.removePrefix("playlist:"))
                }
                else -> emptyList()
            }
        }.onSuccess { tracksByParent[parentId] = it }
            .getOrElse { tracksByParent[parentId].orEmpty() }
    }

    /**
     * Browse items carry no URI; they only become playable when a controller adds them and
     * resolveItems fills one in.
     */
    fun toTrackItem(track: Track, parentId: String): MediaItem =
        trackItem(track, "trk|$parentId|${track.id}", isMixParent(parentId))

    /**
     * The mediaId keeps the parent, so a later lookup finds the track under it again.
     */
    fun toPlayableMediaItem(track: Track, parentId: String): MediaItem =
        trackItem(track, "trk|$parentId|${track.id}", isMixParent(parentId), playUri(track))

    /**
     * The bare track id and a false mix flag mean resumed items play whole.
     */
    fun toResumableMediaItem(track: Track): MediaItem = trackItem(track, track.id, false, playUri(track))

    /** Marks isFavorite from the server's favorites; the tracks stay as saved when that fails. */
    suspend fun reconcileFavorites(tracks: List<Track>): List<Track> {
        // One request fetches all favorite ids; if it fails, the tracks come back unchanged rather
        // than unliked.
        val favoriteIds = runCatching { mediaRepository.getUserMusic(favorites = true) }.getOrNull()
            ?.map { it.id }?.toSet() ?: return tracks
        return tracks.map { it.copy(isFavorite = it.id in favoriteIds) }
    }

    /**
     * A playlist counts as a mix only when the cached playlists mark it playAsMix; before they
     * load, every playlist plays whole.
     */
    private fun isMixParent(parentId: String) = parentId == CAT_FRIENDSMIX ||
        playlists.any { "playlist:${it.playlistId}" == parentId && it.playAsMix }

    /** A downloaded copy plays instead of the stream. */
    private fun playUri(track: Track): String =
        AutoDownloadManager.downloadedFile(this, track)?.let { Uri.fromFile(it).toString() } ?: track.audioUrl

    /**
     * Bridges coroutines to the Guava futures Media3 expects. The block runs on the main scope,
     * and any throwable it raises is passed to the future.
     */
    private fun <T> future(block: suspend () -> T): ListenableFuture<T> {
        val result = SettableFuture.create<T>()
        scope.launch {
            try {
                result.set(block())
            } catch (e: Throwable) {
                result.setException(e)
            }
        }
        return result
    }

    inner class LibrarySessionCallback : MediaLibrarySession.Callback {
        override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult {
            // The three custom commands are added to the defaults so controllers may send the
            // button actions.
            val commands = MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon()
                .add(SessionCommand(ACTION_LIKE, Bundle.EMPTY))
                .add(SessionCommand(ACTION_REPEAT, Bundle.EMPTY))
                .add(SessionCommand(ACTION_SHUFFLE, Bundle.EMPTY))
                .build()
            return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(commands)
                .build()
        }

        /**
         * The root needs no loading, so it is answered at once.
         */
        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: MediaLibraryService.LibraryParams?,
        ): ListenableFuture<LibraryResult<MediaItem>> = Futures.immediateFuture(LibraryResult.ofItem(rootItem(), params))

        /**
         * Children may need the network, so they are built inside future.
         */
        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: MediaLibraryService.LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> =
            future { getChildrenForParent(parentId, this@PlaybackService, params) }

        override fun onGetItem(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            mediaId: String,
        ): ListenableFuture<LibraryResult<MediaItem>> = future { getItemResult(mediaId, this@PlaybackService, this) }

        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> = future { resolveAddedMediaItems(mediaItems, this@PlaybackService) }

        override fun onSetMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
            startIndex: Int,
            startPositionMs: Long,
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> =
            future { setMediaItemsResult(mediaItems, startIndex, startPositionMs, this@PlaybackService, this) }

        override fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> = future { playbackResumption(this@PlaybackService) }

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle,
        ): ListenableFuture<SessionResult> {
            // session.player is the active player, which is B after an odd number of crossfades.
            val player = session.player
            when (customCommand.customAction) {
                ACTION_LIKE -> {
                    // With no current track there is nothing to like, and the command fails with
                    // RESULT_ERROR_BAD_VALUE.
                    val track = player.currentMediaItem?.let(::trackOf)
                        ?: return Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_BAD_VALUE))
                    // Toggles the state the button shows: an earlier override counts over the
                    // track's saved flag.
                    val newFavorite = !(favoriteOverrides[track.id] ?: track.isFavorite)
                    // The override is stored only after setTrackFavorite returns; if that call
                    // throws, the future fails and the button keeps its old state.
                    return future {
                        setTrackFavorite(track, newFavorite)
                        favoriteOverrides[track.id] = newFavorite
                        updateCustomLayout()
                        SessionResult(SessionResult.RESULT_SUCCESS)
                    }
                }
                // Repeat and shuffle change the player directly, and the buttons are refreshed
                // afterwards.
                ACTION_REPEAT -> player.repeatMode = nextRepeatMode(player.repeatMode)
                ACTION_SHUFFLE -> player.shuffleModeEnabled = !player.shuffleModeEnabled
                else -> return super.onCustomCommand(session, controller, customCommand, args)
            }
            updateCustomLayout()
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }

        /**
         * The folder is playable, so a browser can start the whole playlist from its entry.
         */
        fun playlistFolderItem(playlist: PlaylistDto): MediaItem = folder(
            "playlist:${playlist.playlistId}",
            playlist.playlistName,
            MediaMetadata.MEDIA_TYPE_PLAYLIST,
            playable = true,
            cover = playlist.coverUrl,
        )

        /**
         * Makes items playable: items carrying a track (the app's controller, the browse tree)
         * get its URI, `trk|` ids are looked up under their parent, bare URIs are kept. Items
         * that resolve to nothing are dropped.
         */
        suspend fun resolveItems(mediaItems: MutableList<MediaItem>): MutableList<MediaItem> =
            mediaItems.mapNotNull { item ->
                val track = trackOf(item)
                // The order matters. An item that carries a Track is rebuilt with the current play
                // URI even if it had one already, so a downloaded copy is used. Only after that
                // are trk| ids, then items with a URI, then bare request URIs handled.
                when {
                    track != null -> trackItem(track, item.mediaId, isMix(item), playUri(track))
                    item.mediaId.startsWith("trk|") -> {
                        val (parentId, trackId) = parseTrackId(item.mediaId)
                        // Reloads the parent's tracks, or takes its cached fallback, and drops the
                        // item when its track is no longer there.
                        loadTracksForParent(parentId).firstOrNull { it.id == trackId }
                            ?.let { toPlayableMediaItem(it, parentId) }
                    }
                    item.localConfiguration != null -> item
                    // An item that has only a request URI becomes playable by copying that URI
                    // into the item.
                    item.requestMetadata.mediaUri != null -> item.buildUpon().setUri(item.requestMetadata.mediaUri).build()
                    else -> null
                }
            }.toMutableList()

        suspend fun resolvePlaylistTracks(playlistId: String): List<MediaItem> {
            // Uses the same parent id as the browse tree, so playlists marked as mixes get the mix
            // flag.
            val parentId = "playlist:$playlistId"
            return loadTracksForParent(parentId).map { toPlayableMediaItem(it, parentId) }
        }
    }

    companion object {
        private const val CAT_FAVORITES = "cat:favorites"
        private const val CAT_FRIENDSMIX = "cat:friendsmix"
        private const val CAT_LIBRARY = "cat:library"
        private const val CAT_LOCAL = "cat:local"
        private const val CAT_PLAYLISTS = "cat:playlists"
        /**
         * A linked map, so its order is the order the categories appear under the root.
         */
        private val CATEGORY_TITLES = linkedMapOf(
            CAT_LIBRARY to R.string.auto_cat_library,
            CAT_FAVORITES to R.string.auto_cat_favorites,
            CAT_PLAYLISTS to R.string.auto_cat_playlists,
            CAT_FRIENDSMIX to R.string.auto_cat_friendsmix,
            CAT_LOCAL to R.string.auto_cat_local,
        )
        val CATEGORY_IDS: List<String> = CATEGORY_TITLES.keys.toList()

        const val ACTION_LIKE = "cyvolio.LIKE"
        const val ACTION_REPEAT = "cyvolio.REPEAT"
        const val ACTION_SHUFFLE = "cyvolio.SHUFFLE"

        /** MediaMetadata extra holding the Track as JSON, so every side can rebuild it. */
        const val TRACK_JSON = "track_json"
        private const val EXTRA_MIX = "mix"
        /**
         * The longest fade, also used when the outgoing track's duration is unknown.
         */
        private const val DEFAULT_FADE_MS = 8000L
        private const val FADE_STEP_MS = 50L
        /**
         * One Gson instance both writes and reads TRACK_JSON.
         */
        private val gson = Gson()

        /** off → all → one → off */
        fun nextRepeatMode(mode: Int): Int = when (mode) {
            Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL
            Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE
            else -> Player.REPEAT_MODE_OFF
        }

        /** The item of [track] under [mediaId]; [uri] makes it playable. */
        fun trackItem(track: Track, mediaId: String, mix: Boolean, uri: String? = null): MediaItem {
            // The Track travels as JSON so any side can rebuild it with trackOf, and the mix flag
            // decides whether mix handling applies.
            val extras = Bundle().apply {
                putString(TRACK_JSON, gson.toJson(track))
                putBoolean(EXTRA_MIX, mix)
            }
            val metadata = MediaMetadata.Builder()
                .setTitle(track.title)
                .setArtist(track.artist)
                .setArtworkUri(track.coverUrl?.let(Uri::parse))
                .setIsBrowsable(false)
                .setIsPlayable(true)
                .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                .setExtras(extras)
                .build()
            // The URI is also set as request metadata, which resolveItems falls back on for an
            // item that arrives without a local configuration.
            return MediaItem.Builder()
                .setMediaId(mediaId)
                .setMediaMetadata(metadata)
                .setUri(uri)
                .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(uri?.let(Uri::parse)).build())
                .build()
        }

        /**
         * Null when the extras hold no Track or when the JSON cannot be parsed.
         */
        fun trackOf(item: MediaItem): Track? = item.mediaMetadata.extras?.getString(TRACK_JSON)
            ?.let { runCatching { gson.fromJson(it, Track::class.java) }.getOrNull() }

        /**
         * Missing extras or a missing flag count as not a mix.
         */
        fun isMix(item: MediaItem): Boolean = item.mediaMetadata.extras?.getBoolean(EXTRA_MIX) == true
    }
}
