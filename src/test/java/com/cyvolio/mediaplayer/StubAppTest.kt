package com.cyvolio.mediaplayer

import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.cyvolio.mediaplayer.ui.PlayerViewModel
import com.cyvolio.stubs.AudiusStub
import com.cyvolio.stubs.DeviceHost
import com.cyvolio.stubs.StubServer
import com.cyvolio.stubs.StubSignIn
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    fun waitForText(text: String, timeoutMs: Long = 10_000) =
        rule.waitUntil(timeoutMs) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
}
