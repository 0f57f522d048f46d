/*
 * Puts friend B into the group and checks that the friends mix then holds B's tracks and can be
 * played. A failed reload leaves the mix unchanged, and taking B out of the group empties it.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cyvolio.mediaplayer.StubAppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class FriendsTest : StubAppTest() {
    private fun mixIds() = vm.browse.value.friendsMix.map { it.id }

    @Test
    fun groupMemberFeedsTheMixAndAFailureKeepsIt() {
        rule.onNodeWithText("Freunde").performClick()
        waitForText("B")
        val b = server.userId("B")
        rule.runOnUiThread { vm.setFriendInGroup(b, true) }
        // B's tracks in the stub are t2 and t5; order is not checked.
        rule.waitUntil(10_000) { mixIds().toSet() == setOf("t2", "t5") }
        waitForText("von B")
        rule.onNodeWithText("Als Mix abspielen").performClick()
        rule.waitUntil(10_000) { vm.playerController.current.value?.id in setOf("t2", "t5") }
        // With the server stopped, the mix reload fails, and the real-time sleep gives that
        // failure time to arrive before the check.
        server.stop()
        rule.runOnUiThread { vm.loadFriendsMix() }
        rule.waitForIdle()
        Thread.sleep(500)
        rule.waitForIdle()
        // The mix loaded earlier is kept instead of being cleared.
        assertEquals(setOf("t2", "t5"), mixIds().toSet())
    }

    @Test
    fun leavingTheGroupEmptiesTheMix() {
        val b = server.userId("B")
        rule.runOnUiThread { vm.setFriendInGroup(b, true) }
        rule.waitUntil(10_000) { mixIds().isNotEmpty() }
        rule.runOnUiThread { vm.setFriendInGroup(b, false) }
        rule.waitUntil(10_000) { mixIds().isEmpty() }
    }
}
