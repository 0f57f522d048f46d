/*
 * Drives the admin panels as an admin user against the stub server. The tall screen keeps every
 * row composed, so index-based picks such as the third "Bearbeiten" button reach rows that would
 * otherwise be off screen. The first test toggles, edits and deletes artists, then checks that
 * scan status polling runs only while the panel is open. The second builds a Cyvolio playlist,
 * checks that normal users can play it but not edit it, and deletes it again.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso
import com.cyvolio.mediaplayer.StubAppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** Admin panels as user A (admin); a tall screen keeps every card composed. */
@Config(qualifiers = "w411dp-h1600dp")
class AdminTest : StubAppTest() {
    /**
     * Matches the exact label, so "Sperren" does not also match "Entsperren".
     */
    private fun all(text: String) = rule.onAllNodesWithText(text)

    /**
     * Waits until exactly n nodes carry the label, so both too few and too many keep waiting;
     * after 10 seconds the wait throws and the test fails.
     */
    private fun count(text: String, n: Int) = rule.waitUntil(10_000) { all(text).fetchSemanticsNodes().size == n }

    @Test
    fun artistTogglesEditDeleteAndStatusPollingWhileOpen() {
        // onNodeWithText fails when several nodes match, so the single-node lookups below also
        // check that a label occurs only once.
        rule.onNodeWithText("Admin: Künstler").performClick()
        waitForText("Kira Sol")
        // Toggles send the opposite flag: Luma gets approved, ABBA blocked and unblocked.
        rule.onNodeWithText("Freigeben").performClick()
        // The lone "Freigeben" button is gone once three rows show the withdraw label.
        count("Freigabe zurückziehen", 3)
        all("Sperren")[0].performClick()
        count("Entsperren", 1)
        rule.onNodeWithText("Entsperren").performClick()
        count("Sperren", 3)
        // The third row's edit form is opened, and its name field is replaced with a new name.
        all("Bearbeiten")[2].performClick()
        rule.onNodeWithText("Künstlername").performTextReplacement("Kira Neu")
        rule.onNodeWithText("Speichern").performClick()
        Espresso.pressBack()
        rule.waitForIdle()
        // The list shows the new name only if the save reached the stub and the panel reloaded.
        waitForText("Kira Neu")
        // Cancel keeps Luma, a confirmed delete removes it.
        all("Löschen")[1].performClick()
        rule.onNodeWithText("Abbrechen").performClick()
        rule.onNodeWithText("Luma").assertExists()
        all("Löschen")[1].performClick()
        // The row buttons read "Löschen" too, so the dialog ancestor picks out the confirm button.
        rule.onNode(hasText("Löschen") and hasAnyAncestor(isDialog())).performClick()
        gone("Luma")
        // Triggered scans advance over the next polls while the panel is open; closing it stops polling.
        all("Scan starten")[0].performClick()
        all("Scan starten")[1].performClick()
        // Both started scans show the same progress, which can only come from polling after they
        // were triggered.
        count("Läuft: 4 von 7", 2)
        Espresso.pressBack()
        rule.waitForIdle()
        // Real time passes with the panel closed; if polling had continued, the processed counts
        // would climb past 4.
        Thread.sleep(4_000)
        rule.waitForIdle()
        // Both statuses are still at 4, so polling stopped when the panel closed.
        assertEquals(4 to 4, vm.bpmStatus.value.processed to vm.lyricsSyncStatus.value.processed)
    }

    @Test
    fun cyvolioPlaylistNeedsANameReachesUsersAndIsDeletedAfterConfirming() {
        rule.onNodeWithText("Admin: Playlists").performClick()
        waitForText("Noch keine Cyvolio-Playlists.")
        rule.onNodeWithText("Neue Cyvolio-Playlist").performClick()
        waitForText("Beat Street")
        listOf("Dancing Lights", "Waterline", "Beat Street").forEach { rule.onNodeWithText(it).performClick() }
        // The button counts the three picked tracks but stays disabled while the name is empty.
        val create = rule.onNodeWithText("Erstellen (3 Titel)").assertIsNotEnabled()
        // A name made only of spaces still keeps the button disabled.
        rule.onNodeWithText("Name").performTextInput("  ")
        create.assertIsNotEnabled()
        rule.onNodeWithText("Name").performTextReplacement("Sommer")
        create.assertIsEnabled().performClick()
        waitForText("3 Titel")
        rule.onNodeWithText("Sommer").assertExists()
        // Users find it in Browse › Playlists, without the owner's menu, and play it in the admin's order.
        Espresso.pressBack()
        rule.onNodeWithText("Browse").performClick()
        rule.onNodeWithText("Playlists").performClick()
        // No edit entry appears on a long press, because this user does not own the playlist.
        rule.onNodeWithText("Sommer").performTouchInput { longClick() }
        rule.onNodeWithText("Playlist bearbeiten").assertDoesNotExist()
        rule.onNodeWithText("Sommer").performClick()
        waitForText("Beat Street")
        rule.onNodeWithText("Abspielen").performClick()
        val pc = vm.playerController
        // The queue keeps the order in which the admin picked the tracks.
        rule.waitUntil(10_000) { pc.queue.value.map { it.title } == listOf("Dancing Lights", "Waterline", "Beat Street") }
        pc.pause()
        // Each back press is followed by an idle wait, so the next press acts on the screen that
        // is settled by then.
        repeat(3) { Espresso.pressBack(); rule.waitForIdle() }
        rule.onNodeWithText("Admin: Playlists").performClick()
        waitForText("3 Titel")
        // The trash icon is found by its content description; the only node with the text
        // "Löschen" is then the confirm button.
        rule.onNodeWithContentDescription("Löschen").performClick()
        rule.onNodeWithText("Löschen").performClick()
        waitForText("Noch keine Cyvolio-Playlists.")
        Espresso.pressBack()
        rule.onNodeWithText("Browse").performClick()
        rule.onNodeWithText("Playlists").performClick()
        // The list is reloaded from the server before checking that the deleted playlist has left
        // it.
        rule.onNodeWithContentDescription("Refresh").performClick()
        gone("Sommer")
    }
}
