package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Label of the text button that switches between login and registration.
@Composable
internal fun RowScope.ArtistLoginToggleLabel(registerMode: MutableState<Boolean>) {
    // Reading registerMode.value recomposes this label on each toggle; the text offers the
    // opposite mode.
    Text(
        text = if (registerMode.value) "Ich habe schon einen Account – anmelden"
        else "Neuen Künstler-Account erstellen"
    )
}
