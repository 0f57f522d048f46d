/*
 * Shows the artist area, choosing between a login or registration form and the dashboard from the
 * view model's artistSession flow. On entry the screen asks the view model to restore a kept
 * session, so it can switch to the dashboard without any input. The form keeps its fields in
 * remembered local state and passes them to artistLogin or artistRegister. Server errors and the
 * busy flag come back as flows. The dashboard seeds an editable name, bio and song selection from
 * the signed-in artist, lists the browse library with checkboxes, and hands picked pictures and
 * the save to the view model.
 */
package com.cyvolio.mediaplayer.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.data.ArtistDto

/** Artist self-service: login or register, then the dashboard of the signed-in artist. */
@Composable
fun ArtistAreaScreen(vm: PlayerViewModel, onBack: () -> Unit) {
    val artist by vm.artistSession.collectAsState()
    // A kept artist token brings the dashboard back.
    LaunchedEffect(vm) { vm.restoreArtistSession() }
    // Copying the delegated state into a local val lets the null check smart-cast it to ArtistDto
    // for the dashboard call.
    val signedIn = artist
    if (signedIn == null) ArtistLoginForm(vm, onBack) else ArtistDashboard(vm, signedIn, onBack)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ArtistLoginForm(vm: PlayerViewModel, onBack: () -> Unit) {
    // Kept as a MutableState object rather than a delegate because ArtistLoginToggleLabel takes
    // the state itself.
    val registerMode = remember { mutableStateOf(false) }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var artistName by remember { mutableStateOf("") }
    // A local check that is set only by the submit button and cleared when the mode is toggled.
    var blankError by remember { mutableStateOf(false) }
    val serverError by vm.artistError.collectAsState()
    val busy by vm.artistBusy.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (registerMode.value) "Künstler-Registrierung" else "Künstler-Login") },
                navigationIcon = { ArtistDashboardBackButton(onBack) },
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (registerMode.value) {
                OutlinedTextField(
                    value = artistName,
                    onValueChange = { artistName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Künstlername") },
                    singleLine = true,
                )
            }
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("E-Mail") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Passwort") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            // The blank-field message takes priority over serverError, and no error text appears
            // when neither is set.
            val error = if (blankError) "Bitte alle Felder ausfüllen." else serverError
            if (error != null) Text(error, color = MaterialTheme.colorScheme.error)
            // The button stays disabled while artistBusy is true, so a second request cannot start
            // during a running one.
            Button(
                onClick = {
                    // A blank field is refused here, before any request.
                    blankError = email.isBlank() || password.isBlank() || (registerMode.value && artistName.isBlank())
                    if (!blankError) {
                        // The artist name is sent only in register mode, and all fields are passed
                        // untrimmed.
                        if (registerMode.value) vm.artistRegister(email, password, artistName) else vm.artistLogin(email, password)
                    }
                },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (registerMode.value) "Registrieren" else "Anmelden") }
            // Switching modes keeps the typed email and password but drops the blank-field error,
            // because the required fields differ between the two modes.
            TextButton(onClick = { registerMode.value = !registerMode.value; blankError = false }) {
                ArtistLoginToggleLabel(registerMode)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ArtistDashboard(vm: PlayerViewModel, artist: ArtistDto, onBack: () -> Unit) {
    // Keyed on the id only, so a saved or re-uploaded artist keeps what is being typed.
    val name = remember(artist.id) { mutableStateOf(artist.artistName) }
    // A null bio becomes an empty string, so the text field always has a value.
    val bio = remember(artist.id) { mutableStateOf(artist.bio.orEmpty()) }
    // The selection starts as a snapshot state list copied from the artist's songIds; ticking rows
    // changes only this list until ArtistSaveButton passes it on.
    val selectedIds = remember(artist.id) { artist.songIds.toMutableStateList() }
    // Only tracks in the browse library are listed, so a songId that is not in the library stays
    // in selectedIds without a visible row.
    val library = vm.browse.collectAsState().value.library
    // OpenDocument returns null when the picker is cancelled, so only a chosen document reaches
    // uploadArtistPicture.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) vm.uploadArtistPicture(uri)
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Künstlerbereich") },
                navigationIcon = { ArtistDashboardBackButton(onBack) },
                actions = { ArtistDashboardLogoutButton(vm) },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { ArtistAvatarSection(artist, picker, name) }
            item { ArtistNameField(name) }
            item { ArtistBioField(bio) }
            item { Text("Meine Songs", style = MaterialTheme.typography.titleMedium) }
            // Keying by track id keeps each row's identity when the library changes; duplicate ids
            // in the library would make LazyColumn throw.
            items(library, key = { it.id }) { track ->
                val checked = track.id in selectedIds
                // The row click and the checkbox both call ArtistTrackToggle with the same
                // arguments, including the checked value read in this composition.
                Row(
                    Modifier.fillMaxWidth().clickable { ArtistTrackToggle(selectedIds, track, checked) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = checked, onCheckedChange = { ArtistTrackToggle(selectedIds, track, checked) })
                    TrackTitleArtist(track, Modifier.weight(1f))
                }
            }
            // The save button gets the live name, bio and selection states, so it saves whatever
            // is currently typed and ticked.
            item { ArtistSaveButton(vm, name, bio, selectedIds) }
        }
    }
}
