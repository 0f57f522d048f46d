/*
 * Covers lyrics, song share links, and content handed in by other apps, all against the stubs.
 * Intents are delivered to the running activity as new intents, the way another app would send
 * them. Waits idle the main looper without moving its clock on, and repeat one is set before each
 * test, so the short stub tracks stay on the checked track.
 */
package com.cyvolio.mediaplayer.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.platform.app.InstrumentationRegistry
import com.cyvolio.mediaplayer.StubAppTest
import com.cyvolio.mediaplayer.lyrics.LyricWord
import com.cyvolio.mediaplayer.lyrics.parseSyncedLyrics
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Lyrics, song share links and what other apps hand the app, against the stubs. */
class LyricsAndSharingTest : StubAppTest() {
    // The clock stands still while waiting: advancing it would let the short stub tracks play past their lyrics.
    private fun untilNow(cond: () -> Boolean) = rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); cond() }

    /**
     * Runs before each test, so every track change in these tests comes from a step the test
     * makes.
     */
    @Before
    fun stayOnTrack() = repeatOne()

    /** Plays [id] from the library and pauses at once: the stub's tracks are short. */
    private fun playPaused(id: String) {
        // The queue holds only the one matching track.
        rule.runOnUiThread { vm.playFrom(vm.browse.value.library.filter { it.id == id }, 0) }
        untilNow { pc.current.value?.id == id }
        pc.pause()
    }

    /** Hands [uri] to MainActivity as another app's VIEW intent. */
    private fun open(uri: Uri, intent: Intent = Intent(Intent.ACTION_VIEW, uri)) = rule.runOnUiThread {
        // Delivered through onNewIntent to the activity that is already running.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, intent)
    }

    /**
     * Tapping the row in Browse starts playback and opens the track's screen, then playback is
     * paused.
     */
    private fun nowPlaying(title: String) {
        rule.onNodeWithText("Browse").performClick()
        waitForText(title)
        rule.onNodeWithText(title).performClick()
        untilNow { pc.current.value?.title == title }
        pc.pause()
    }

    @Test
    fun lyricsSyncedPlainAndNone() {
        nowPlaying("Waterline")
        rule.onNodeWithContentDescription("Songtext").performClick()
        waitForText("Hold the line")
        rule.onNodeWithText("Light on the water").assertExists()
        // Switching to t1 loads that track's lyrics, and the song share button is enabled.
        playPaused("t1")
        waitForText("Zweite Zeile im Wind")
        rule.onNodeWithContentDescription("Song teilen").assertIsEnabled()
        playPaused("t3")
        // With no lyrics, the song share button is disabled.
        waitForText("Kein Songtext verfügbar.")
        rule.onNodeWithContentDescription("Song teilen").assertIsNotEnabled()
    }

    @Test
    fun shareLinkRoundTripAndUnknownId() {
        nowPlaying("Summer Letters")
        rule.onNodeWithContentDescription("Teilen").performClick()
        var chooser: Intent? = null
        // Each call takes the next started activity off the queue, so the wait keeps pulling until
        // it finds the chooser.
        untilNow { chooser = shadowOf(app).nextStartedActivity; chooser?.action == Intent.ACTION_CHOOSER }
        val text = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val link = Regex("""cyvolio://share/\S+""").find(text)!!.value
        // Switching to t1 first means that landing on t3 below can only come from the link.
        playPaused("t1")
        open(Uri.parse(link))
        untilNow { pc.current.value?.id == "t3" }
        pc.pause()
        // An unknown id shows a message and leaves the paused t3 in place.
        open(Uri.parse("cyvolio://share/nope"))
        waitForText("Geteilter Song nicht gefunden")
        assertEquals("t3", pc.current.value?.id)
        assertFalse(pc.isPlaying.value)
    }

    @Test
    fun incomingWavFileAndStreamUrl() {
        // The bytes are real WAV data fetched from the stub's media route.
        val wav = File(app.cacheDir, "Mein Lied.wav").apply { writeBytes(URL(server.baseUrl() + "media/t1.wav").readBytes()) }
        // Shared from another app's provider, as the share sheet hands it over.
        val doc = document(wav)
        open(doc, Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, doc))
        // The title comes from the file name without its extension.
        untilNow { pc.current.value?.title == "Mein Lied" }
        pc.pause()
        waitForText("Mein Lied") // now playing opened
        // The received file is copied into the server playlist "Kopierte Musik", which then holds
        // one track.
        untilNow { runBlocking { vm.repo.getPlaylists() }.any { it.playlistName == "Kopierte Musik" && it.trackCount == 1 } }
        val url = server.baseUrl() + "media/t4.wav"
        open(Uri.parse(url))
        untilNow { pc.current.value?.audioUrl == url }
        pc.pause()
        // For a plain stream URL the screen shows t4, the file name without its .wav.
        waitForText("t4")
    }
}

/** The LRC parser's rules: line and word times, sorting, lines without a time tag. */
class LyricsParserTest {
    @Test
    fun timingsSortingAndUntaggedLines() {
        // "[ar:X]" and "no tag" produce no line; "[01:00.005][00:01]a" gives two lines, at 60 005
        // and 1 000 ms; fractions count as decimal seconds, so ".5" is 500 ms and ".05" is 50 ms;
        // and the lines come back sorted by start time.
        val lines = parseSyncedLyrics("[ar:X]\nno tag\n[00:02.5]<00:02.50>b <00:03.05>c\n[01:00.005][00:01]a")
        assertEquals(listOf(1_000L, 2_500L, 60_005L), lines.map { it.startMs })
        assertEquals(listOf("a", "b c", "a"), lines.map { it.text })
        assertEquals(listOf(LyricWord("b", 2_500), LyricWord("c", 3_050)), lines[1].words)
        assertTrue(lines[0].words.isEmpty() && parseSyncedLyrics(null).isEmpty())
    }
}
