/*
 * Tests the service's Media3 library session as a MediaBrowser client sees it. The first test
 * walks the browse tree, which has root categories, playlist folders and library items, and checks
 * that getItem answers malformed or unknown ids with RESULT_ERROR_BAD_VALUE. The second test
 * drives the queue: it sets items, sends the like, repeat and shuffle custom commands and waits
 * for the custom layout labels to follow. It then checks playback resumption from a saved queue.
 */
package com.cyvolio.mediaplayer.player

import android.content.ComponentName
import android.os.Bundle
import androidx.media3.common.Player
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import com.cyvolio.mediaplayer.StubAppTest
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A MediaBrowser connected to the service as Android Auto connects. */
class MediaBrowserTest : StubAppTest() {

    /**
     * The future completes through main-looper work, so until idles the looper while polling
     * isDone; get then returns without blocking.
     */
    private fun <T> ListenableFuture<T>.await(): T = also { f -> until { f.isDone } }.get()

    private fun browser(): MediaBrowser =
        MediaBrowser.Builder(app, SessionToken(app, ComponentName(app, PlaybackService::class.java))).buildAsync().await()

    private fun MediaBrowser.children(id: String) = getChildren(id, 0, 100, null).await().value!!

    @Test
    fun browseTreeAndItems() {
        val b = browser()
        assertEquals(
            listOf("Bibliothek", "Favoriten", "Playlists", "Freunde-Mix", "Lokale Musik"),
            b.children("root").map { it.mediaMetadata.title.toString() },
        )
        val folders = b.children("cat:playlists")
        assertTrue(folders.any { it.mediaMetadata.title == "Abendmix" })
        assertTrue(b.children(folders[0].mediaId).isNotEmpty())
        val library = b.children("cat:library")
        // The second part of a parsed media id is the track id, and the library must list the stub
        // server's ids in the same order.
        assertEquals(server.libraryIds(), library.map { service.get().parseTrackId(it.mediaId).second })
        assertEquals(library[1].mediaMetadata.title, b.getItem(library[1].mediaId).await().value!!.mediaMetadata.title)
        assertEquals(folders[0].mediaMetadata.title, b.getItem(folders[0].mediaId).await().value!!.mediaMetadata.title)
        for (unknown in listOf("nope", "playlist:nope", "trk|cat:library|nope", "trk|broken")) {
            assertEquals(LibraryResult.RESULT_ERROR_BAD_VALUE, b.getItem(unknown).await().resultCode)
        }
        // A malformed track id parses to a pair of empty strings.
        assertEquals("" to "", service.get().parseTrackId("trk|broken"))
    }

    @Test
    fun queueButtonsAndResumption() {
        val b = browser()
        val library = b.children("cat:library")
        b.setMediaItem(library[1])
        b.prepare()
        // Setting a single library item loads the whole library, with the chosen track at index 1.
        until { b.mediaItemCount == library.size && b.currentMediaItemIndex == 1 }
        b.addMediaItems(listOf(library[0]))
        until { b.mediaItemCount == library.size + 1 }
        val trackId = service.get().parseTrackId(b.currentMediaItem!!.mediaId).second
        b.sendCustomCommand(SessionCommand(PlaybackService.ACTION_LIKE, Bundle.EMPTY), Bundle.EMPTY).await()
        assertTrue(runBlocking { vm.repo.getUserMusic(favorites = true) }.any { it.id == trackId })
        until { b.customLayout[0].displayName == "Gefällt mir nicht mehr" }
        b.sendCustomCommand(SessionCommand(PlaybackService.ACTION_REPEAT, Bundle.EMPTY), Bundle.EMPTY).await()
        // Starting from repeat off, one repeat command gives REPEAT_MODE_ALL, and the button then
        // offers repeating a single track.
        until { b.repeatMode == Player.REPEAT_MODE_ALL && b.customLayout[1].displayName == "Titel wiederholen" }
        b.sendCustomCommand(SessionCommand(PlaybackService.ACTION_SHUFFLE, Bundle.EMPTY), Bundle.EMPTY).await()
        until { b.shuffleModeEnabled && b.customLayout[2].displayName == "Zufallswiedergabe aus" }
        val folder = b.children("cat:playlists")[0]
        b.setMediaItem(folder)
        until { b.mediaItemCount == b.children(folder.mediaId).size }

        // Resumption after a stop: the saved queue, its index clamped to the last track, the position.
        val tracks = runBlocking { vm.repo.getLibrary() }.take(3)
        // The saved index 7 lies beyond the three saved tracks, so resumption must clamp it to 2,
        // the last track.
        service.get().settings.lastQueue = Triple(tracks, 7, 500L)
        b.clearMediaItems()
        // Calling play on the emptied player triggers resumption from the saved queue.
        b.play()
        until { b.mediaItemCount == 3 && b.currentMediaItemIndex == 2 }
    }
}
