package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.CastConnected
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Cast button of the top bar. It opens a chooser of the receivers CastManager finds; picking one
 * moves the current track there and pauses the phone. While connected the icon says so, and
 * disconnecting plays on on the phone from the receiver's position.
 */
@Composable
fun CastButton(modifier: Modifier) {
    val vm: PlayerViewModel = viewModel()
    val cast = vm.castManager
    val player = vm.playerController
    val routes by cast.routes.collectAsState()
    val connected by cast.connected.collectAsState()
    val current by player.current.collectAsState()
    var open by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { cast.startDiscovery() }

    IconButton(
        onClick = {
            cast.startDiscovery()
            open = true
        },
        modifier = modifier,
    ) {
        Icon(
            if (connected != null) Icons.Filled.CastConnected else Icons.Filled.Cast,
            contentDescription = connected?.let { "Verbunden mit ${it.name}" } ?: "Übertragen",
        )
    }
    if (!open) return
    val route = connected
    AlertDialog(
        onDismissRequest = { open = false },
        title = { Text(route?.let { "Verbunden mit ${it.name}" } ?: "Auf Gerät übertragen") },
        text = {
            when {
                route != null -> Text(current?.let { "${it.title} – ${it.artist}" } ?: "")
                routes.isEmpty() -> Text("Keine Geräte gefunden")
                current == null -> Text("Zum Übertragen zuerst einen Titel abspielen.")
                else -> Column {
                    routes.forEach { r ->
                        TextButton(onClick = {
                            current?.let { track ->
                                cast.connect(r, track, player.currentPositionMs())
                                player.pause()
                            }
                            open = false
                        }) { Text(r.name) }
                    }
                }
            }
        },
        confirmButton = {
            if (route != null) {
                TextButton(onClick = {
                    val positionMs = cast.disconnect()
                    player.seekTo(positionMs)
                    if (!player.isPlaying.value) player.togglePlayPause()
                    open = false
                }) { Text("Trennen") }
            }
        },
        dismissButton = { TextButton(onClick = { open = false }) { Text("Abbrechen") } },
    )
}
