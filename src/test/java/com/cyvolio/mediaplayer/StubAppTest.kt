package com.cyvolio.mediaplayer

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import com.cyvolio.mediaplayer.ui.PlayerViewModel
import com.cyvolio.stubs.AudiusStub
import com.cyvolio.stubs.DeviceHost
import com.cyvolio.stubs.StubServer
import com.cyvolio.stubs.StubSignIn
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/** The app as a new user meets it: stubs on localhost, user "A" signed in, the player service bound, MainActivity up. */
@RunWith(RobolectricTestRunner::class)
abstract class StubAppTest {
    val app: Application = ApplicationProvider.getApplicationContext()
    val server: StubServer = StubServer.start()
    val audius: AudiusStub = AudiusStub.start()
    val service = StubSignIn.signIn(app, server, audius, "A").let { DeviceHost.bindPlaybackService(app) }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    val vm: PlayerViewModel get() = ViewModelProvider(rule.activity)[PlayerViewModel::class.java]

    @After
    fun stopStubs() {
        service.destroy()
        server.stop()
        audius.stop()
    }

    /** Registers another app's content provider: queries answer [rows] of the asked columns, [file] is opened. */
    fun provider(authority: String, file: File? = null, rows: (Array<String>?) -> Cursor) =
        ShadowContentResolver.registerProviderInternal(authority, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = rows(p)
            override fun openFile(u: Uri, mode: String) = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?): Uri? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        }.apply { attachInfo(app, ProviderInfo().also { it.authority = authority }) })

    /** Hands [file] over as the pickers and the share sheet do: a content:// document of another app. */
    fun document(file: File): Uri {
        provider("documents", file) {
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file.name, file.length())) }
        }
        return Uri.parse("content://documents/document/" + Uri.encode(file.name))
    }

    val pc get() = vm.playerController

    /**
     * Sets repeat one. Robolectric's audio output takes a loaded track at once, so a playing player may run through
     * the stub's short tracks between two checks; under repeat one it stays on its track (next and previous still move).
     */
    fun repeatOne() = repeat(2) { pc.cycleRepeatMode() }

    /**
     * Records the session player's seeks from now on. Robolectric's audio output takes a loaded track at once, so a
     * short stub track may run out between two checks; a seek stays on record.
     */
    fun recordSeeks() = mutableListOf<Player.PositionInfo>().also { seeks ->
        service.get().sessions.first().player.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new
            }
        })
    }

    /** Waits until [check] holds, letting the main looper run 20 ms between checks. */
    fun until(check: () -> Boolean) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        check()
    }

    fun click(text: String) = rule.onNodeWithText(text).performClick()

    fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    fun gone(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
}
