package com.cyvolio.mediaplayer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.cyvolio.stubs.StubServer
import com.cyvolio.stubs.StubSignIn
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Start, open Browse: the Server tab lists the stub's library; back returns to the start screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = StubServer.start().also {
        StubSignIn.signIn(ApplicationProvider.getApplicationContext(), it, "A")
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() = server.stop()

    @Test
    fun browseListsLibraryAndBackReturns() {
        rule.onNodeWithText("Browse").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Dancing Lights").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Waterline").assertExists()
        rule.onNodeWithText("Summer Letters").assertExists()
        rule.onAllNodesWithText("ABBA").onFirst().assertExists()
        Espresso.pressBack()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Dancing Lights").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Browse").assertExists()
    }
}
