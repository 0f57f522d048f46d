/*
 * Lists the public artists and shows one artist's page in place of the list whenever the view
 * model has an opened artist. ArtistDiscoveryScreen loads the list on entry and switches on the
 * openedArtist flow. Back, from the bar or the system, first closes an open page and only then
 * leaves the screen. The page plays the artist's songs through playFrom, then opens the
 * now-playing screen. The remaining composables draw the parts: artist rows, banner, message
 * bubble, library count, latest release, song rows and a round avatar with an initial under the
 * picture.
 */
package com.cyvolio.mediaplayer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.cyvolio.mediaplayer.data.ArtistProfile
import com.cyvolio.mediaplayer.data.Track

/** The artists list; a tap (or openArtistPage from elsewhere) shows that artist's page instead. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArtistDiscoveryScreen(vm: PlayerViewModel, onBack: () -> Unit, onOpenNowPlaying: () -> Unit) {
    val artists by vm.publicArtists.collectAsState()
    val listLoading by vm.artistsLoading.collectAsState()
    val opened by vm.openedArtist.collectAsState()
    val pageLoading by vm.artistPageLoading.collectAsState()
    // Keyed on vm, the load runs when the screen enters composition and runs again only if the
    // view model instance changes.
    LaunchedEffect(vm) { vm.loadArtists() }
    // A local copy lets profile smart-cast to ArtistProfile in the branches below.
    val profile = opened
    // On the page, back returns to the list.
    BackHandler(enabled = profile != null) { vm.closeArtistPage() }
    // The bar's back icon matches the system back: on a page it calls closeArtistPage, and on the
    // list it calls onBack.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (profile == null) "Künstler" else profile.name) },
                navigationIcon = { ArtistDiscoveryBackButton(if (profile == null) onBack else vm::closeArtistPage)() },
            )
        },
    ) { padding ->
        if (profile == null) {
            LazyColumn(Modifier.padding(padding).fillMaxSize()) {
                // The progress bar and the rows can show together, so artists that are already
                // loaded stay visible during a reload.
                if (listLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
                // The empty message is held back while loading, so it does not flash before the
                // first result arrives.
                if (artists.isEmpty() && !listLoading) item { AdminCenteredMessage("Keine Künstler gefunden.") }
                // Rows are addressed by index without keys; ArtistProfileItem returns the item
                // content, which is invoked with this item scope and the index.
                items(artists.size) { i -> ArtistProfileItem(artists, vm)(this, i) }
            }
        } else {
            ArtistPage(vm, profile, pageLoading, onOpenNowPlaying, Modifier.padding(padding))
        }
    }
}

@Composable
private fun ArtistPage(
    vm: PlayerViewModel,
    profile: ArtistProfile,
    loading: Boolean,
    onOpenNowPlaying: () -> Unit,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // Remembered per vm and profile, so a new profile object gets a callback over its own songs.
    // The callback starts playback at index i of profile.songs and then opens now playing.
    val onPlaySong: (Int) -> Unit = remember(vm, profile) {
        { i ->
            vm.playFrom(profile.songs, i)
            onOpenNowPlaying()
        }
    }
    LazyColumn(modifier.fillMaxSize()) {
        item { ArtistBannerItem(profile)(this) }
        // The header's play action starts from the first song, index 0.
        item { ArtistDetailHeader(profile, loading, vm::toggleArtistFan, context, { onPlaySong(0) })(this) }
        // The message, library count and latest release items are added only when there is
        // something to show, so the list has no empty entries.
        if (!profile.message.isNullOrBlank()) item { ArtistDetailMessageItem(profile)(this) }
        if (profile.libraryCount > 0) item { LibraryCountItem(profile)(this) }
        profile.latestRelease?.let { latest -> item { ArtistLatestReleaseItem(latest, profile, onPlaySong)(this) } }
        // Each song's index into profile.songs is the same index that onPlaySong passes to
        // playFrom.
        items(profile.songs.size) { i -> ArtistIndexedSongItem(profile.songs, profile, onPlaySong)(this, i) }
    }
}

@Composable
internal fun ArtistRow(p: ArtistProfile, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ArtistAvatar(p.name, p.pictureUrl, sizeDp = 48)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(p.name, fontWeight = FontWeight.SemiBold)
            // Singular is used only for exactly one: fanCount 1 gives "1 Fan" and 3 gives "3
            // Fans"; one song gives "1 Song" and zero gives "0 Songs".
            Text(
                "${if (p.fanCount == 1) "1 Fan" else "${p.fanCount} Fans"} · ${p.songs.size} Song${if (p.songs.size == 1) "" else "s"}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** Banner picture (or a plain colour band) with the artist's avatar on it. */
@Composable
internal fun ArtistBanner(profile: ArtistProfile) {
    // The container colour fills the 180 dp band when there is no banner URL, and also while the
    // image loads.
    Box(Modifier.fillMaxWidth().height(180.dp).background(MaterialTheme.colorScheme.primaryContainer)) {
        if (!profile.bannerUrl.isNullOrBlank()) {
            AsyncImage(
                model = profile.bannerUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // Composed after the banner image, so the avatar sits on top of it at the bottom-left.
        Box(Modifier.align(Alignment.BottomStart).padding(20.dp)) {
            ArtistAvatar(profile.name, profile.pictureUrl, sizeDp = 96)
        }
    }
}

/** The artist's message to fans as a speech bubble; nothing when there is none. */
@Composable
internal fun ArtistMessageBubble(profile: ArtistProfile) {
    // A null or blank message returns early, so nothing is composed.
    val message = profile.message?.takeIf { it.isNotBlank() } ?: return
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
        ArtistAvatar(profile.name, profile.pictureUrl, sizeDp = 32)
        Spacer(Modifier.width(8.dp))
        // The small top-start radius gives the bubble a pointed corner toward the avatar beside
        // it.
        Surface(
            shape = RoundedCornerShape(topStart = 4.dp, topEnd = 16.dp, bottomEnd = 16.dp, bottomStart = 16.dp),
            color = MaterialTheme.colorScheme.secondaryContainer,
        ) {
            Text(message, Modifier.padding(12.dp), color = MaterialTheme.colorScheme.onSecondaryContainer)
        }
    }
}

@Composable
internal fun LibraryCountCard(count: Int) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
        // Exactly one gives "1 Song …"; any other count, zero included, uses the plural form.
        Text(
            if (count == 1) "1 Song in der Bibliothek" else "$count Songs in der Bibliothek",
            Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
internal fun LatestReleaseCard(t: Track, onClick: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp).clickable(onClick = onClick),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            CoverThumb(t.coverUrl, 64.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("Neueste Veröffentlichung", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                TrackTitleArtist(t)
            }
            Icon(Icons.Filled.PlayArrow, "Abspielen")
        }
    }
}

@Composable
internal fun SongRow(t: Track, isLatest: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoverThumb(t.coverUrl, 44.dp)
        Spacer(Modifier.width(12.dp))
        TrackTitleArtist(t, Modifier.weight(1f))
        // The NEU label sits between the title and the duration only for the latest release.
        if (isLatest) {
            Text("NEU", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(8.dp))
        }
        // durationSec is converted to milliseconds for formatTime; 215 seconds becomes 215000.
        Text(formatTime(t.durationSec * 1000L), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Round artist picture. The name's first letter shows underneath, so it stays visible while the
 * picture loads or when there is none.
 */
@Composable
internal fun ArtistAvatar(artistName: String, artistPicture: String?, sizeDp: Int) {
    Box(
        Modifier.size(sizeDp.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center,
    ) {
        // The initial is the first character of the trimmed name in upper case, or "?" for a blank
        // name: " ada" gives "A". The font scales with size, so a 48 dp avatar gets 19.2 sp.
        Text(
            artistName.trim().take(1).uppercase().ifEmpty { "?" },
            fontSize = (sizeDp * 0.4f).sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
        // Composed after the letter, so a loaded picture covers it; with no picture the letter
        // stays visible.
        if (!artistPicture.isNullOrBlank()) {
            AsyncImage(
                model = artistPicture,
                contentDescription = artistName,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
