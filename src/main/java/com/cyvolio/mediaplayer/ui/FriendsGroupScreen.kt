package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Contacts with an in-group switch each, and the friends mix the server builds from the group. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendsGroupScreen(vm: PlayerViewModel, onClose: () -> Unit) {
    val contacts by vm.friendsContacts.collectAsState()
    val mix = vm.browse.collectAsState().value.friendsMix
    val contributors by vm.friendsMixContributors.collectAsState()
    LaunchedEffect(vm) {
        vm.loadFriends()
        vm.loadFriendsMix()
    }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Freundesgruppe") }, navigationIcon = { BackIconButtonContent(onClose) }) },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            item { SectionTitle("Kontakte") }
            if (contacts.isEmpty()) item { AdminCenteredMessage("Keine Kontakte gefunden.") }
            items(contacts, key = { it.id }) { c ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    ArtistAvatar(c.name, c.profileImageUrl, sizeDp = 40)
                    Spacer(Modifier.width(12.dp))
                    Text(c.name, Modifier.weight(1f))
                    Switch(checked = c.inGroup, onCheckedChange = { vm.setFriendInGroup(c.id, it) })
                }
            }
            item {
                Row(Modifier.fillMaxWidth().padding(end = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) { SectionTitle("Friends-Mix") }
                    Button(onClick = { vm.playPlaylistAsMix(mix) }, enabled = mix.isNotEmpty()) { Text("Als Mix abspielen") }
                }
            }
            if (mix.isEmpty()) item { AdminCenteredMessage("Der Mix ist leer. Nimm Freunde in die Gruppe auf.") }
            itemsIndexed(mix) { i, t ->
                Row(
                    Modifier.fillMaxWidth().clickable { vm.playFrom(mix, i) }.padding(horizontal = 20.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CoverThumb(t.coverUrl, 44.dp)
                    Spacer(Modifier.width(12.dp))
                    TrackTitleArtist(t, Modifier.weight(1f))
                    contributors[t.id]?.let {
                        Text("von $it", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                    }
                }
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.SemiBold,
    )
}
