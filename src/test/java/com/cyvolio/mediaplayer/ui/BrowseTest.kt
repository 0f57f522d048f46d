/*
 * Runs the Browse tabs (library, favorites, Audius, local files, playlists) against stub servers
 * and fake content providers. Most steps act through the UI. Each then waits on view-model state
 * or on the server's stored data, because the clicks return before the network work is done. The
 * helpers open Browse and wait for the library, assert a label is absent, and open a track's
 * long-press menu.
 */
package com.cyvolio.mediaplayer.ui

import android.Manifest
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.espresso.Espresso
import com.cyvolio.mediaplayer.StubAppTest
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The Browse tabs against the stubs. */
class BrowseTest : StubAppTest() {
    /**
     * Waits for a known library track so that later steps start from a loaded list.
     */
    private fun browse() {
        rule.onNodeWithText("Browse").performClick()
        waitForText("Dancing Lights")
    }

    private fun absent(text: String) = rule.onNodeWithText(text).assertDoesNotExist()
    /**
     * A long press opens the track's menu, then the named entry is tapped.
     */
    private fun menu(track: String, entry: String) {
        rule.onNodeWithText(track).performTouchInput { longClick() }
        click(entry)
    }

    @Test
    @Config(qualifiers = "h800dp") // the whole library list is composed
    fun libraryGenreSparkAndSearchFilter() {
        browse()
        absent("Spark Drive")
        click("Pop")
        absent("Beat Street")
        click("Pop")
        rule.onNodeWithText("Beat Street").assertExists()
        click("Spark Sounds")
        rule.onNodeWithText("Night Circuit").assertExists()
        absent("Beat Street")
        click("Spark Sounds")
        // The lookup expects a single text field; the search filters the library by title, and a
        // text with no match empties the list.
        rule.onNode(hasSetTextAction()).performTextInput("beat")
        rule.onNodeWithText("Beat Street").assertExists()
        absent("Dancing Lights")
        rule.onNode(hasSetTextAction()).performTextReplacement("nomatch")
        absent("Beat Street")
    }

    @Test
    fun favoritesBusySetAndAutoDownload() {
        browse()
        val (t1, t3) = listOf("t1", "t3").map { id -> vm.browse.value.library.first { it.id == id } }
        vm.toggleFavorite(t1)
        vm.toggleFavorite(t3)
        // Right after the two toggles, both ids are in the busy set, which lists every favorite
        // request still waiting for the server.
        assertEquals(setOf("t1", "t3"), vm.libraryFavoriteBusy.value)
        until { vm.libraryFavoriteBusy.value.isEmpty() }
        click("Favorites")
        waitForText("Summer Letters")
        // Removing t1 from favorites drops its row, Dancing Lights, from the Favorites tab.
        vm.toggleFavorite(t1)
        gone("Dancing Lights")
        // The tab's one toggleable control is switched on, and the remaining favorite t3 is then
        // written to the app's downloads/favorites folder.
        rule.onNode(isToggleable()).performClick()
        until { File(app.filesDir, "downloads/favorites/t3.audio").isFile && vm.autoDownloadBusy.value.isEmpty() }
        vm.toggleFavorite(vm.browse.value.library.first { it.id == "t4" }) // a later favorite is fetched too
        until { File(app.filesDir, "downloads/favorites/t4.audio").isFile }
        // The menu for t3 shows a location text containing "Heruntergeladen".
        menu("Summer Letters", "Speicherort anzeigen")
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Heruntergeladen", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun audiusTrendingSearchAndErrorPath() {
        browse()
        click("Audius")
        waitForText("Sunset Groove")
        // The genre chip narrows the Audius list: Corner Verse appears and the trending track
        // Sunset Groove leaves.
        click("Hip-Hop/Rap")
        waitForText("Corner Verse")
        absent("Sunset Groove")
        rule.onNode(hasSetTextAction()).performTextInput("neon")
        // Moves the main looper's clock on by 400 ms, so work posted with a delay after typing can
        // run.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        waitForText("Neon Rain")
        // While a search is shown, the genre chips are hidden.
        absent("All")
        // Clearing the search brings back the Hip-Hop/Rap list that was chosen before.
        rule.onNodeWithContentDescription("Clear search").performClick()
        waitForText("Corner Verse")
        audius.stop()
        // With the Audius stub stopped, the reload fails and the tab shows its error text.
        click("All")
        waitForText("Audius nicht erreichbar")
    }

    @Test
    fun localFolderScanKeepsAudioFilesOnly() {
        // A document tree as the folder picker hands it over: two audio files (one known by MIME type, one by extension) and a text file.
        provider("docs") { p ->
            MatrixCursor(p).apply {
                // Each row carries the name twice and then the MIME type, which is null for the
                // mp3 so that only its extension marks it as audio.
                listOf("Song One.wav" to "audio/wav", "Song Two.mp3" to null, "notes.txt" to "text/plain").forEach { (n, m) -> addRow(arrayOf(n, n, m)) }
            }
        }
        browse()
        click("Local")
        // The first scan asks for the audio permission; once granted, the media store is scanned again.
        until { shadowOf(rule.activity).lastRequestedPermission != null }
        val request = shadowOf(rule.activity).lastRequestedPermission
        // The first scan requests exactly one permission, the audio read permission.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_AUDIO), request.requestedPermissions.toList())
        // The media store provider is registered before the grant, so the rescan that follows the
        // grant finds its one row.
        provider("media") { p -> MatrixCursor(p).apply { addRow(arrayOf<Any>(7, "Store Song", "Store Artist", 3_000)) } }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // Robolectric does not answer permission requests, so the result is handed to the activity
        // by hand.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitForText("Store Song")
        vm.addWatchedFolder(Uri.parse("content://docs/tree/root"))
        waitForText("Song Two")
        // Titles drop the file extensions, and notes.txt is left out.
        assertEquals(listOf("Song One", "Song Two", "Store Song"), vm.localTracks.value.map { it.title })
        rule.onNodeWithContentDescription("Ordner entfernen").performClick()
        // Removing the folder takes its tracks out of the local list.
        gone("Song One")
        // A single file, then added to a playlist through the track menu's action (uploaded with its bytes).
        val f = File(app.filesDir, "single.wav").apply { writeBytes(ByteArray(64)) }
        vm.addWatchedFiles(listOf(document(f)))
        // Two local tracks remain: the media-store song and the single file.
        until { vm.localTracks.value.size == 2 }
        val pl = vm.browse.value.playlists.first()
        vm.addToPlaylist(vm.localTracks.value[0], pl)
        // The playlist on the server grows by exactly one track, so the local file reached it.
        until { runBlocking { vm.repo.getUserMusic(playlistId = pl.playlistId) }.size == pl.trackCount + 1 }
    }

    @Test
    fun playlistCreateAddAndReorderKept() {
        browse()
        click("Playlists")
        rule.onNodeWithContentDescription("Create playlist").performClick()
        // The create button stays disabled until a name is typed.
        rule.onNodeWithText("Erstellen").assertIsNotEnabled()
        rule.onNodeWithText("Name").performTextInput("Roadtrip")
        // The dialog's one toggleable control sets the mix option, which is checked on the stored
        // playlist below.
        rule.onNode(isToggleable()).performClick()
        click("Erstellen")
        waitForText("Roadtrip")
        val id = vm.browse.value.playlists.first { it.playlistName == "Roadtrip" }.also { assertTrue(it.playAsMix) }.playlistId
        click("Server")
        listOf("Dancing Lights", "Waterline").forEachIndexed { i, t ->
            menu(t, "Zu Playlist hinzufügen")
            click("Roadtrip")
            // After each add the stored count must reach i + 1, so a lost or duplicated add stops
            // the loop.
            until { vm.browse.value.playlists.first { it.playlistId == id }.trackCount == i + 1 }
        }
        click("Playlists")
        click("Roadtrip")
        waitForText("Waterline")
        val saved = { runBlocking { vm.repo.getUserMusic(playlistId = id) }.map { it.id } }
        // The shown order t1, t2 is reversed and saved.
        vm.reorderPlaylist(id, vm.browse.value.playlistTracks[id]!!.reversed())
        // Reloading from the server gives the new order.
        until { saved() == listOf("t2", "t1") }
        // Dragging the first row's handle one row down saves the order shown; after the view model has changed the
        // list once more, the same row's next drag starts from that new list.
        val dragFirstRowDown = {
            rule.onAllNodesWithContentDescription("Verschieben", useUnmergedTree = true)[0].performTouchInput {
                down(center)
                repeat(10) { moveBy(Offset(0f, 12.dp.toPx())) }
                up()
            }
            rule.waitForIdle()
        }
        dragFirstRowDown()
        until { saved() == listOf("t1", "t2") }
        vm.reorderPlaylist(id, vm.browse.value.playlistTracks[id]!!.reversed())
        until { saved() == listOf("t2", "t1") }
        dragFirstRowDown()
        until { saved() == listOf("t1", "t2") }
        Espresso.pressBack()
        // A long press on the playlist opens its rename field, which is the only text field on
        // screen.
        rule.onNodeWithText("Roadtrip").performTouchInput { longClick() }
        rule.onNode(hasSetTextAction()).performTextReplacement("Roadtrip 2")
        click("Speichern")
        waitForText("Roadtrip 2")
        menu("Roadtrip 2", "Löschen")
        gone("Roadtrip 2")
    }
}
