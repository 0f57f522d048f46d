/*
 * Tests jam sessions, with user A in the app and user B calling the stub server's jam endpoints
 * directly over OkHttp. The host test starts a jam from the current queue, adds and reorders
 * tracks, and watches B join and leave. It also checks that the host's track reaches the server
 * and that ending the jam marks it inactive. The guest test joins B's jam through a deep link,
 * follows B's track, and leaves when B ends the jam.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cyvolio.mediaplayer.StubAppTest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test

/** User A in the app, user B as a second client of the stub server. */
class JamTest : StubAppTest() {
    private val http = OkHttpClient()

    /**
     * GET is sent without a body because OkHttp refuses a body on GET; B's token goes in the
     * Authorization header.
     */
    private fun asB(method: String, path: String, json: String = "{}"): JsonObject? {
        val body = if (method == "GET") null else json.toRequestBody("application/json".toMediaType())
        val req = Request.Builder().url(server.baseUrl() + path).method(method, body)
            .header("Authorization", "Bearer " + server.token("B")).build()
        // A blank reply gives null; otherwise the body is parsed as a JSON object, and use()
        // closes the response.
        return http.newCall(req).execute().use { r ->
            r.body!!.string().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
        }
    }

    private fun jam(id: String) = asB("GET", "jams/$id")!!


    @Test
    fun hostStartsAddsReordersPushesAndEnds() {
        until { vm.browse.value.library.size >= 3 }
        val lib = vm.browse.value.library
        // Repeat one keeps the short stub track from moving on by itself during the steps.
        repeatOne()
        rule.runOnUiThread { vm.playFrom(lib.take(2), 0) }
        until { vm.playerController.queue.value.size == 2 }
        rule.onNodeWithText("Jam").performClick()
        rule.onNodeWithText("Jam starten").performClick()
        until { vm.jamState.value != null }
        val id = vm.jamState.value!!.id
        rule.runOnUiThread { vm.addTrackToJam(lib[2]) }
        until { vm.jamState.value!!.playlist.size == 3 }
        val order = listOf(lib[2].id, lib[0].id, lib[1].id)
        rule.runOnUiThread { vm.reorderJamPlaylist(order) }
        // Success is read from the server's copy, not the app state, so the new order must
        // actually have been sent.
        until { jam(id).getAsJsonArray("playlist").map { it.asJsonObject["id"].asString } == order }
        asB("POST", "jams/$id/join")
        waitForText("Teilnehmer (2)")
        rule.onNodeWithText("Host").assertExists()
        rule.runOnUiThread { vm.playFrom(lib, 1) }
        // The current track may be JSON null before the host's first update is received.
        until { jam(id)["current_track_id"].let { !it.isJsonNull && it.asString == lib[1].id } }
        asB("POST", "jams/$id/leave")
        waitForText("Teilnehmer (1)")
        rule.onNodeWithContentDescription("Jam beenden").performClick()
        until { !jam(id)["active"].asBoolean }
    }

    @Test
    fun guestJoinsFollowsHostDoesNotPushAndSeesTheEnd() {
        until { vm.browse.value.library.size >= 4 }
        val lib = vm.browse.value.library
        // Builds a JSON array of the first three library tracks, with the fields the jam endpoint
        // reads.
        val tracks = lib.take(3).joinToString(",", "[", "]") {
            """{"id":"${it.id}","title":"${it.title}","artist":"${it.artist}","audio_url":"${it.audioUrl}"}"""
        }
        val id = asB("POST", "jams", """{"playlist":$tracks}""")!!["id"].asString
        asB("PUT", "jams/$id/playback", """{"current_track_id":"${lib[1].id}","is_playing":true}""")
        rule.onNodeWithText("Jam").performClick()
        // The join field accepts the full jam link as well as a bare id.
        rule.onNodeWithText("Jam-ID oder Link").performTextInput("cyvolio://jam/$id")
        rule.onNodeWithText("Beitreten").performClick()
        until { vm.playerController.current.value?.id == lib[1].id }
        rule.onNodeWithContentDescription("Jam verlassen").assertExists()
        rule.runOnUiThread { vm.playFrom(lib, 3) }
        rule.waitForIdle()
        // The guest's own playback of lib[3] does not change the jam: the server still names the
        // host's track.
        assertEquals(lib[1].id, jam(id)["current_track_id"].asString)
        asB("POST", "jams/$id/end")
        until { vm.jamState.value == null }
    }
}
