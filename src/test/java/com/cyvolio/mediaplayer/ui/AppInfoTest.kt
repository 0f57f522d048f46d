/*
 * Opens the app info panel and checks the version and the account fields that come from the stub
 * server, plus the message shown when the account cannot be loaded.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cyvolio.mediaplayer.StubAppTest
import org.junit.Test

class AppInfoTest : StubAppTest() {
    @Test
    fun showsAppVersionAndAccount() {
        rule.onNodeWithText("App-Info").performClick()
        waitForText("Name: A")
        // The app name heads the start screen below and the app info panel.
        rule.onAllNodesWithText("Cyvolio Media Player").assertCountEquals(2)
        rule.onNodeWithText("Version 10.4.184").assertExists()
        rule.onNodeWithText("Nummer: +49 151 0000001").assertExists()
        rule.onNodeWithText("Admin: Ja").assertExists()
    }

    @Test
    fun unreachableServerShowsTheMessage() {
        // With the server stopped before the panel opens, the account request fails and the panel
        // shows its error text.
        server.stop()
        rule.onNodeWithText("App-Info").performClick()
        waitForText("Konto konnte nicht geladen werden")
    }
}
