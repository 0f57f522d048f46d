package com.cyvolio.mediaplayer.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalGraphicsContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.cyvolio.mediaplayer.data.Track
import com.cyvolio.mediaplayer.lyrics.LyricLine
import com.cyvolio.mediaplayer.lyrics.parseSyncedLyrics
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Full-screen lyrics of the current track (plain or synced, with share mode), hosting [LyricsFullScreenContent]. */
@Composable
fun LyricsFullScreen(vm: PlayerViewModel, onClose: () -> Unit, onOpenArtist: (Track) -> Unit) {
    val track by vm.playerController.current.collectAsState()
    val shareMode = remember { mutableStateOf(false) }
    val lines = remember(track) { track?.lyrics?.trim()?.takeIf { it.isNotEmpty() }?.lines().orEmpty() }
    val synced = remember(track) { parseSyncedLyrics(track?.lyricsSynced) }
    // Back leaves share mode first, then the lyrics.
    BackHandler { if (shareMode.value) shareMode.value = false else onClose() }
    Surface(Modifier.fillMaxSize(), color = Color.White) {
        LyricsFullScreenContent(
            track = track,
            coverModel = track?.coverUrl,
            artworkBytes = null,
            lines = lines,
            shareMode = shareMode,
            syncedLines = synced,
            getPositionMs = { vm.playerController.currentPositionMs() },
            onClose = onClose,
            onArtistClick = track?.let { tr -> { onOpenArtist(tr) } },
        )()
    }
}

/** Synced lyrics: follows the playback position and keeps the current line in view. */
@Composable
fun SyncedLyricsView(lines: List<LyricLine>, getPositionMs: () -> Long, modifier: Modifier) {
    val getPosition by rememberUpdatedState(getPositionMs)
    val positionMs = remember { mutableLongStateOf(getPositionMs()) }
    LaunchedEffect(Unit) {
        while (true) {
            positionMs.longValue = getPosition()
            delay(50)
        }
    }
    val currentIndex by remember(lines) {
        derivedStateOf { lines.indexOfLast { it.startMs <= positionMs.longValue } }
    }
    val listState = rememberLazyListState()
    LaunchedEffect(currentIndex) {
        // The current line sits about a third down the view.
        if (currentIndex >= 0) listState.animateScrollToItem(currentIndex, -listState.layoutInfo.viewportSize.height / 3)
    }
    LazyColumn(
        modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 28.dp, vertical = 24.dp),
    ) {
        items(lines.size) { SyncedLyricsItem(lines, currentIndex, positionMs)(this, it) }
    }
}

/**
 * Share mode: the lyrics drawn as a card, with two draggable markers that choose the part to
 * share. [shareLyricsImage] captures the card, crops it between the markers and opens the chooser.
 */
@Composable
fun LyricsShareView(track: Track?, coverModel: Any?, artworkBytes: ByteArray?, lines: List<String>, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val graphicsContext = LocalGraphicsContext.current
    val layer = remember { graphicsContext.createGraphicsLayer() }
    DisposableEffect(layer) { LyricsShareLayerDisposer(graphicsContext, layer) }
    val isSharing = remember { mutableStateOf(false) }
    var heightPx by remember { mutableFloatStateOf(0f) }
    var topPx by remember { mutableFloatStateOf(0f) }
    var bottomPx by remember { mutableFloatStateOf(0f) }
    val minGapPx = with(LocalDensity.current) { 24.dp.toPx() }
    Column(Modifier.fillMaxSize().background(Color.White)) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück", tint = Color.Black)
            }
            Text("Bereich wählen", Modifier.weight(1f), color = Color.Black)
            Button(
                enabled = !isSharing.value && heightPx > 0f,
                onClick = {
                    isSharing.value = true
                    scope.launch { shareLyricsImage(track, context, layer, topPx, bottomPx, isSharing) }
                },
            ) { Text("Teilen") }
        }
        Box(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .drawWithContent {
                    drawContent()
                    // Shades what lies outside the markers; drawn outside the captured layer.
                    val shade = Color.Black.copy(alpha = 0.25f)
                    drawRect(shade, size = Size(size.width, topPx))
                    drawRect(shade, Offset(0f, bottomPx), Size(size.width, (heightPx - bottomPx).coerceAtLeast(0f)))
                },
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .onSizeChanged {
                        val h = it.height.toFloat()
                        // The markers start at the card's edges and stay inside it when it resizes.
                        bottomPx = if (heightPx == 0f) h else bottomPx.coerceAtMost(h)
                        topPx = topPx.coerceAtMost((bottomPx - minGapPx).coerceAtLeast(0f))
                        heightPx = h
                    }
                    .drawWithContent {
                        layer.record { this@drawWithContent.drawContent() }
                        drawLayer(layer)
                    }
                    .background(Color.White)
                    .padding(24.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AsyncImage(
                        model = ImageRequest.Builder(context).data(artworkBytes ?: coverModel).allowHardware(false).build(),
                        contentDescription = null,
                        modifier = Modifier.size(56.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFE0E0E0)),
                        contentScale = ContentScale.Crop,
                    )
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(track?.title.orEmpty(), color = Color.Black, fontWeight = FontWeight.SemiBold)
                        Text(track?.artist.orEmpty(), color = Color(0xFF666666), fontSize = 13.sp)
                    }
                }
                Spacer(Modifier.height(16.dp))
                lines.forEach { line ->
                    if (line.isEmpty()) {
                        Spacer(Modifier.height(20.dp))
                    } else {
                        Text(line, color = Color.Black, fontSize = 22.sp, fontWeight = FontWeight.Bold, lineHeight = 30.sp)
                    }
                }
                Spacer(Modifier.height(16.dp))
                Text("Cyvolio Media Player", color = Color(0xFF999999), fontSize = 12.sp, textAlign = TextAlign.End, modifier = Modifier.fillMaxWidth())
            }
            ShareMarker(topPx) { topPx = (topPx + it).coerceIn(0f, (bottomPx - minGapPx).coerceAtLeast(0f)) }
            ShareMarker(bottomPx) { bottomPx = (bottomPx + it).coerceIn((topPx + minGapPx).coerceAtMost(heightPx), heightPx) }
        }
    }
}

/** A horizontal line at [yPx] with a handle; dragging it reports the vertical movement. */
@Composable
private fun ShareMarker(yPx: Float, onDrag: (Float) -> Unit) {
    val halfPx = with(LocalDensity.current) { 16.dp.roundToPx() }
    Box(
        Modifier
            .offset { IntOffset(0, yPx.roundToInt() - halfPx) }
            .fillMaxWidth()
            .height(32.dp)
            .draggable(rememberDraggableState(onDrag), Orientation.Vertical),
        contentAlignment = Alignment.Center,
    ) {
        HorizontalDivider(thickness = 3.dp, color = MaterialTheme.colorScheme.primary)
        Icon(
            Icons.Filled.DragHandle,
            contentDescription = "Markierung verschieben",
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.align(Alignment.CenterEnd).padding(end = 8.dp).background(Color.White),
        )
    }
}

/**
 * Saves the share image as a PNG under cacheDir/lyrics_share/ and returns its FileProvider Uri
 * (authority "<package>.fileprovider", paths in xml/file_provider_paths), or null on failure.
 */
suspend fun saveLyricsShareBitmap(context: Context, bitmap: Bitmap, trackId: String): Uri? =
    withContext(Dispatchers.IO) {
        try {
            val dir = File(context.cacheDir, "lyrics_share").apply { mkdirs() }
            val file = File(dir, "lyrics_${trackId.replace(Regex("[^A-Za-z0-9_-]"), "_")}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        } catch (_: Exception) {
            null
        }
    }
