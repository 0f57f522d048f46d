package com.cyvolio.mediaplayer.player

import android.content.ComponentName
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.cyvolio.mediaplayer.data.Track
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The app side of the player: a MediaController on PlaybackService's session, connected on the
 * first command. Commands given before the connection stands are queued and run once it does; the controller's state is
 * mirrored into StateFlows (on the main thread). The last queue is saved on every track change
 * and pause for playback resumption.
 */
@Singleton
class PlayerController @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: PlaybackSettings,
) {
    private val _current = MutableStateFlow<Track?>(null)
    val current: StateFlow<Track?> = _current
    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying
    private val _shuffle = MutableStateFlow(false)
    val shuffle: StateFlow<Boolean> = _shuffle
    private val _repeatMode = MutableStateFlow(Player.REPEAT_MODE_OFF)
    val repeatMode: StateFlow<Int> = _repeatMode
    private val _queue = MutableStateFlow<List<Track>>(emptyList())
    val queue: StateFlow<List<Track>> = _queue
    private val _currentIndex = MutableStateFlow(0)
    val currentIndex: StateFlow<Int> = _currentIndex
    private val _positionMs = MutableStateFlow(0L)
    val positionMs: StateFlow<Long> = _positionMs
    private val _durationMs = MutableStateFlow(0L)
    val durationMs: StateFlow<Long> = _durationMs

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var controller: MediaController? = null
    private var connecting = false
    private val pending = mutableListOf<(MediaController) -> Unit>()
    private var ticker: Job? = null

    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            sync(player, events)
        }
    }

    /** Runs [action] on the connected controller, connecting first if needed. */
    private fun withController(action: (MediaController) -> Unit) {
        controller?.let { return action(it) }
        pending += action
        if (connecting) return
        connecting = true
        val token = SessionToken(context, ComponentName(context, PlaybackService::class.java))
        val future = MediaController.Builder(context, token).buildAsync()
        future.addListener({
            connecting = false
            val connected = runCatching { future.get() }.getOrNull()
            if (connected == null) {
                // The next command tries again.
                pending.clear()
                return@addListener
            }
            controller = connected
            connected.addListener(listener)
            sync(connected, null)
            val actions = pending.toList()
            pending.clear()
            actions.forEach { it(connected) }
        }, ContextCompat.getMainExecutor(context))
    }

    private fun sync(player: Player, events: Player.Events?) {
        if (events == null || events.contains(Player.EVENT_TIMELINE_CHANGED)) {
            _queue.value = List(player.mediaItemCount) { player.getMediaItemAt(it) }.mapNotNull(PlaybackService::trackOf)
        }
        val track = player.currentMediaItem?.let(PlaybackService::trackOf)
        _current.value = track
        _currentIndex.value = player.currentMediaItemIndex
        // Buffering counts as playing, so the play/pause button does not flicker.
        val playing = player.playWhenReady &&
            (player.playbackState == Player.STATE_READY || player.playbackState == Player.STATE_BUFFERING)
        _isPlaying.value = playing
        _shuffle.value = player.shuffleModeEnabled
        _repeatMode.value = player.repeatMode
        _durationMs.value = player.duration.takeIf { it != C.TIME_UNSET } ?: ((track?.durationSec ?: 0) * 1000L)
        _positionMs.value = player.currentPosition
        if (playing) startTicker() else ticker?.cancel()
        if (events != null && (events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION) ||
                (events.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED) && !player.playWhenReady))
        ) {
            saveQueue(player)
        }
    }

    private fun startTicker() {
        if (ticker?.isActive == true) return
        ticker = scope.launch {
            while (isActive) {
                controller?.let { _positionMs.value = it.currentPosition }
                delay(500)
            }
        }
    }

    private fun saveQueue(player: Player) {
        val tracks = _queue.value
        if (tracks.isNotEmpty()) settings.lastQueue = Triple(tracks, player.currentMediaItemIndex, player.currentPosition)
    }

    fun currentPositionMs(): Long = controller?.currentPosition ?: _positionMs.value

    fun play(tracks: List<Track>, startIndex: Int) = start(tracks, startIndex, mix = false)

    /** Plays [tracks] as a mix: each starts at its mix start point and crossfades into the next. */
    fun playAsMix(tracks: List<Track>) = start(tracks, 0, mix = true)

    private fun start(tracks: List<Track>, startIndex: Int, mix: Boolean) {
        if (tracks.isEmpty()) return
        val index = startIndex.coerceIn(tracks.indices)
        // Shown at once; the controller's state follows when the service has the queue.
        _queue.value = tracks
        _currentIndex.value = index
        _current.value = tracks[index]
        val items = tracks.map { PlaybackService.trackItem(it, it.id, mix, it.audioUrl) }
        withController {
            it.setMediaItems(items, index, 0L)
            it.prepare()
            it.play()
        }
    }

    fun togglePlayPause() = withController {
        when {
            // Media3 keeps playWhenReady at the end of the queue; a tap there plays again.
            it.playWhenReady && it.playbackState != Player.STATE_ENDED -> it.pause()
            // With nothing queued, play() has the session continue the saved queue (playbackResumption).
            else -> {
                if (it.playbackState == Player.STATE_IDLE) it.prepare()
                if (it.playbackState == Player.STATE_ENDED) it.seekToDefaultPosition()
                it.play()
            }
        }
    }

    fun pause() = withController { it.pause() }

    fun next() = withController { it.seekToNext() }

    fun previous() = withController { it.seekToPrevious() }

    fun seekTo(positionMs: Long) {
        _positionMs.value = positionMs
        withController { it.seekTo(positionMs) }
    }

    fun skipToIndex(index: Int) = withController {
        if (index in 0 until it.mediaItemCount) {
            it.seekTo(index, 0L)
            it.play()
        }
    }

    /** off → all → one → off */
    fun cycleRepeatMode() {
        val mode = PlaybackService.nextRepeatMode(_repeatMode.value)
        _repeatMode.value = mode
        withController { it.repeatMode = mode }
    }

    fun toggleShuffle() {
        val enabled = !_shuffle.value
        _shuffle.value = enabled
        withController { it.shuffleModeEnabled = enabled }
    }
}
