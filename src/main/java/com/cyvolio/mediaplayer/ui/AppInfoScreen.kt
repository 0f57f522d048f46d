/*
 * Shows the app's name and build version, then the signed-in account once the view model has
 * loaded it. Loading is requested when the screen enters composition, and the account and error
 * flows decide between account details, an error text and a loading line.
 */
package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvolio.mediaplayer.BuildConfig
import com.cyvolio.mediaplayer.R

/** App name and version, and the signed-in account (name, number, admin). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppInfoScreen(vm: PlayerViewModel, onClose: () -> Unit) {
    val account by vm.account.collectAsState()
    val error by vm.accountError.collectAsState()
    // Runs once per vm while composed; reopening the screen asks again.
    LaunchedEffect(vm) { vm.loadAccount() }
    Scaffold(
        topBar = { TopAppBar(title = { Text("App-Info") }, navigationIcon = { BackIconButtonContent(onClose) }) },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineSmall)
            // The version comes from the build configuration, not from the server.
            Text("Version ${BuildConfig.VERSION_NAME}")
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            Text("Konto", style = MaterialTheme.typography.titleMedium)
            // Copied to a local val so the when can smart-cast it; Kotlin won't smart-cast a
            // delegated property.
            val me = account
            when {
                // An account wins over an error, so once one arrives, any earlier failure message
                // is hidden.
                me != null -> {
                    Text("Name: ${me.name}")
                    Text("Nummer: ${me.fakeNumber}")
                    Text("Admin: ${if (me.isAdmin) "Ja" else "Nein"}")
                }
                // error is delegated too, so it stays nullable here and orEmpty satisfies the
                // type.
                error != null -> Text(error.orEmpty(), color = MaterialTheme.colorScheme.error)
                else -> Text("Wird geladen…")
            }
        }
    }
}
