package com.cyvolio.mediaplayer.ui

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import com.cyvolio.mediaplayer.StubAppTest
import com.cyvolio.mediaplayer.data.ArtistProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "h1200dp") // the whole song checklist is composed
class ArtistsTest : StubAppTest() {

    private fun fill(vararg labelText: String) =
        labelText.toList().chunked(2).forEach { (label, text) -> rule.onNodeWithText(label).performTextInput(text) }

    @Test
    fun artistAreaRegistersSavesRestoresAndLogsOut() {
        click("Künstlerbereich")
        click("Neuen Künstler-Account erstellen")
        fill("Künstlername", "Nova", "E-Mail", "nova@stub.de")
        click("Registrieren")
        // Refused in the app: the server's own text for blank fields would read differently.
        rule.onNodeWithText("Bitte alle Felder ausfüllen.").assertExists()
        fill("Passwort", "geheim")
        click("Registrieren")
        waitForText("Meine Songs")
        click("Abmelden")
        click("Neuen Künstler-Account erstellen")
        fill("Künstlername", "Nova", "E-Mail", "nova@stub.de", "Passwort", "geheim")
        click("Registrieren")
        waitForText("Diese E-Mail ist bereits registriert.")
        click("Ich habe schon einen Account – anmelden")
        click("Anmelden")
        waitForText("Meine Songs")
        rule.onNodeWithText("Künstlername").performTextReplacement("Nova X")
        fill("Bio", "Synthpop")
        click("Dancing Lights")
        click("Beat Street")
        click("Profil speichern")
        rule.waitUntil(10_000) { vm.artistSession.value?.songIds == listOf("t1", "t4") }
        // The token kept in the settings brings the dashboard back with the saved values.
        val prefs = app.getSharedPreferences("cyvolio_settings", 0)
        val token = prefs.getString("artist_token", null)
        click("Abmelden")
        waitForText("Künstler-Login")
        prefs.edit().putString("artist_token", token).commit()
        Espresso.pressBack()
        rule.waitForIdle()
        click("Künstlerbereich")
        waitForText("Synthpop")
        rule.onNodeWithText("Nova X").assertExists()
        assertEquals(listOf("t1", "t4"), vm.artistSession.value!!.songIds)
    }

    @Test
    fun discoverySortsFoldsTogglesFanAndOpensFromATrackRow() {
        server.clearArtists()
        click("Künstler")
        waitForText("The Beatmakers")
        // Most favorites first, then name; "ABBA" (two tracks) wins over "Abba" (one).
        assertEquals(listOf("ABBA", "Luma", "Kira Sol", "The Beatmakers"), vm.publicArtists.value.map { it.name })
        click("ABBA")
        waitForText("Alle abspielen")
        rule.onNodeWithContentDescription("Fan werden").performClick()
        waitForText("1 Fan")
        repeat(2) { Espresso.pressBack(); rule.waitForIdle() } // page, then the panel
        click("Browse")
        waitForText("Abba")
        click("Abba")
        waitForText("1 Fan")
        rule.onNodeWithContentDescription("Kein Fan mehr").assertExists()
        // Blank (library artist above) and "audius_" ids toggle by name: this ends the same fanship.
        val res = runBlocking { vm.fetchArtistFanToggle(ArtistProfile(id = "audius_x", name = "Abba")) }
        assertEquals(false to 0, res.isFan to res.fanCount)
        // The duration of the mode shown: the profile's in profile mode, else Audius'.
        assertEquals(5L to 9L, runBlocking { pickDuration(5L, true, 9L) to pickDuration(5L, false, 9L) })
    }
}
