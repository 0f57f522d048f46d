package com.cyvolio.mediaplayer.player

import androidx.media3.common.Player
import com.cyvolio.mediaplayer.StubAppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Now playing controls, queue, play registration, mix start point, audio settings persistence. */
class PlaybackTest : StubAppTest() {


    private fun library() = runBlocking { vm.repo.getLibrary() }

    @Test
    fun controlsQueueAndPlayCount() {
        val tracks = library()
        val before = server.playCount(tracks[0].id)
        // Off → all → one, as repeatOne() sets it: the queue steps run under repeat one.
        for (mode in listOf(Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_ONE)) {
            pc.cycleRepeatMode()
            until { pc.repeatMode.value == mode }
        }
        vm.playFrom(tracks, 0)
        until { pc.current.value?.id == tracks[0].id && pc.isPlaying.value && pc.queue.value.size == tracks.size }
        assertEquals(tracks.map { it.id }, pc.queue.value.map { it.id })
        val player = service.get().sessions.first().player
        vm.togglePlayPause()
        // A next() sent before the session holds the queue is lost, so the steps wait for it there.
        until { !pc.isPlaying.value && player.mediaItemCount == tracks.size && !player.playWhenReady }
        pc.next()
        until { pc.current.value?.id == tracks[1].id }
        pc.previous()
        until { pc.current.value?.id == tracks[0].id }
        pc.skipToIndex(2)
        pc.pause()
        until { pc.current.value?.id == tracks[2].id && pc.currentIndex.value == 2 }
        pc.toggleShuffle()
        until { pc.shuffle.value }
        pc.pause()
        // Saved on pause, for resumption.
        until { !pc.isPlaying.value && PlaybackSettings(app).lastQueue?.second == pc.currentIndex.value }
        until { server.playCount(tracks[0].id) == before + 1 }
        // Repeat off and in order: played to the end of the queue, one tap plays again from the start of the track.
        pc.cycleRepeatMode()
        until { pc.repeatMode.value == Player.REPEAT_MODE_OFF }
        pc.toggleShuffle()
        pc.skipToIndex(tracks.lastIndex)
        until { player.playbackState == Player.STATE_ENDED }
        val seeks = recordSeeks()
        vm.togglePlayPause()
        until { seeks.map { it.mediaItemIndex } == listOf(tracks.lastIndex) && player.playWhenReady }
    }

    @Test
    fun mixStartsEachTrackAtItsMixPoint() {
        val tracks = library()
        vm.playPlaylistAsMix(tracks)
        pc.pause()
        until { pc.current.value?.id == tracks[0].id && pc.currentPositionMs() >= 500 }
        pc.next()
        until { pc.current.value?.id == tracks[1].id && pc.currentPositionMs() >= 500 }
    }

    @Test
    fun audioSettingsSurviveRestart() {
        val eq = vm.equalizerManager
        eq.setEqEnabled(true)
        eq.setBandLevel(1, 300)
        eq.setNormalizationEnabled(true)
        eq.setNormalizationMode(NormalizationMode.LOUD)
        val restarted = PlaybackSettings(app)
        assertTrue(restarted.eqEnabled.value)
        assertEquals(300, restarted.eqBandLevels.value[1])
        assertNull(restarted.eqPresetName.value)
        assertTrue(restarted.normalizationEnabled.value)
        assertEquals(NormalizationMode.LOUD, restarted.normalizationMode.value)
        // An empty queue is never saved, so resumption always has a track to clamp to.
        restarted.lastQueue = Triple(emptyList(), 3, 0L)
        assertNull(PlaybackSettings(app).lastQueue)
    }
}
