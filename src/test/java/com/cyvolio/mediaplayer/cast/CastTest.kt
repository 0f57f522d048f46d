/*
 * Tests the cast handover end to end. Local playback of a library track starts first, then the
 * track moves through the cast menu to a stub receiver. After disconnecting, the phone resumes
 * from the receiver's position. Finally mediaUrlFor is checked directly: a file URL must become a
 * URL whose bytes match the file, and an http URL must come back unchanged.
 */
package com.cyvolio.mediaplayer.cast

import android.net.Uri
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cyvolio.mediaplayer.StubAppTest
import com.cyvolio.stubs.CastReceiverStub
import com.cyvolio.stubs.StubSignIn
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The cast button moves the playing track to a receiver and back; local tracks go through LocalCastServer. */
class CastTest : StubAppTest() {

    @Test
    fun castAndReturn() {
        val receiver = CastReceiverStub.start("Wohnzimmer")
        StubSignIn.addCastReceiver(app, receiver)
        val pc = vm.playerController
        val track = runBlocking { vm.repo.getLibrary() }[0]
        vm.playFrom(listOf(track), 0)
        // Playback must be running locally before casting, otherwise there is nothing to hand
        // over.
        until { pc.isPlaying.value }
        rule.onNodeWithText("Browse").performClick()
        rule.onNodeWithContentDescription("Übertragen").performClick()
        waitForText("Wohnzimmer")
        rule.onNodeWithText("Wohnzimmer").performClick()
        // The handover counts as complete only when the receiver plays and the local player has
        // stopped.
        until { receiver.playing() && !pc.isPlaying.value }
        assertEquals(listOf(track.audioUrl, track.title, track.artist), listOf(receiver.url(), receiver.title(), receiver.artist()))
        // The pause lets the receiver's position pass 1000 ms, so the later check can tell a
        // resume from the receiver apart from a restart at zero.
        Thread.sleep(1200)
        rule.onNodeWithContentDescription("Verbunden mit Wohnzimmer").performClick()
        // Seeks are recorded before the disconnect, so the resume seek cannot be missed.
        val seeks = recordSeeks()
        rule.onNodeWithText("Trennen").performClick()
        // The phone plays on from the receiver's position.
        until { seeks.any { it.positionMs >= 1000 } && service.get().sessions.first().player.playWhenReady }

        // Local files are served by LocalCastServer; remote URLs are sent as they are.
        val file = File(app.filesDir, "song.wav").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val local = vm.castManager.mediaUrlFor(track.copy(audioUrl = Uri.fromFile(file).toString()), receiver.baseUrl())
        // The returned URL is fetched over HTTP, and its bytes must equal the file's 4096 bytes.
        assertArrayEquals(file.readBytes(), URL(local).readBytes())
        assertEquals(track.audioUrl, vm.castManager.mediaUrlFor(track, receiver.baseUrl()))
        receiver.stop()
    }
}
