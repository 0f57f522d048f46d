/*
 * Tests the first navigation: Browse must show titles and an artist of the stub library, and the
 * back key must leave it again.
 */
package com.cyvolio.mediaplayer

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import org.junit.Test

/** Start, open Browse: the Server tab lists the stub's library; back returns to the start screen. */
class AppStartTest : StubAppTest() {
    @Test
    fun browseListsLibraryAndBackReturns() {
        rule.onNodeWithText("Browse").performClick()
        waitForText("Dancing Lights")
        rule.onNodeWithText("Waterline").assertExists()
        rule.onNodeWithText("Summer Letters").assertExists()
        // Several rows can show this artist, so onFirst keeps the check off the single-node match.
        rule.onAllNodesWithText("ABBA").onFirst().assertExists()
        Espresso.pressBack()
        // Waiting until the title is gone makes sure the back press has finished before the start
        // screen is checked.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Dancing Lights").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Browse").assertExists()
    }
}
