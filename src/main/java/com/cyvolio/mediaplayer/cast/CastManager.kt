package com.cyvolio.mediaplayer.cast

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import com.cyvolio.mediaplayer.data.Track
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** A cast receiver the user can pick. */
data class CastRoute(val id: String, val name: String)

/**
 * Casting to receivers that speak a small HTTP/JSON protocol (the Google Cast framework is not
 * available).
 *
 * Discovery: SharedPreferences "cyvolio_settings", key "cast_receivers", holds the receivers'
 * base URLs, comma-separated (e.g. `http://localhost:8090/`). Each one answering
 * `GET <base>/info` with `{"id", "name"}` is a route.
 *
 * Receiver commands (relative to the base URL, each answered with the status JSON
 * `{"playing", "positionMs", "url", "title", "artist"}`): `POST /load` with
 * `{"url", "title", "artist", "positionMs"}`, `POST /play`, `POST /pause`, `GET /status`,
 * `POST /stop`. Server and Audius tracks go by their URL; content:// and file:// tracks by a
 * URL of [LocalCastServer] on the address this device uses towards the receiver.
 */
@Singleton
class CastManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val localServer: LocalCastServer,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private val baseUrls = mutableMapOf<String, String>()

    private val _routes = MutableStateFlow<List<CastRoute>>(emptyList())
    val routes: StateFlow<List<CastRoute>> = _routes

    private val _connected = MutableStateFlow<CastRoute?>(null)
    val connected: StateFlow<CastRoute?> = _connected

    // The receiver's last reported position and when it came, polled while connected.
    @Volatile private var lastPositionMs = 0L
    @Volatile private var lastPlaying = false
    @Volatile private var lastReportAt = 0L
    private var pollJob: Job? = null

    /** Asks every configured receiver for its identity; the answering ones become [routes]. */
    fun startDiscovery() {
        scope.launch {
            val bases = context.getSharedPreferences("cyvolio_settings", Context.MODE_PRIVATE)
                .getString("cast_receivers", null).orEmpty()
                .split(',').map { it.trim().trimEnd('/') }.filter { it.isNotEmpty() }
            val found = bases.mapNotNull { base ->
                runCatching {
                    val info = request(base, "GET", "info", null)
                    val route = CastRoute(info.get("id")?.asString ?: base, info.get("name")?.asString ?: base)
                    synchronized(baseUrls) { baseUrls[route.id] = base }
                    route
                }.getOrNull()
            }
            _routes.value = found
        }
    }

    /** Moves [track] to [route], starting at [positionMs]; the route counts as connected at once. */
    fun connect(route: CastRoute, track: Track, positionMs: Long) {
        val base = synchronized(baseUrls) { baseUrls[route.id] } ?: return
        _connected.value = route
        lastPositionMs = positionMs
        lastPlaying = true
        lastReportAt = SystemClock.elapsedRealtime()
        pollJob?.cancel()
        pollJob = scope.launch {
            val loaded = runCatching {
                val body = JsonObject().apply {
                    addProperty("url", mediaUrlFor(track, base))
                    addProperty("title", track.title)
                    addProperty("artist", track.artist)
                    addProperty("positionMs", positionMs)
                }
                report(request(base, "POST", "load", body))
            }
            if (loaded.isFailure) {
                _connected.value = null
                return@launch
            }
            while (isActive) {
                delay(1000)
                runCatching { report(request(base, "GET", "status", null)) }
            }
        }
    }

    /**
     * Stops the receiver and returns its position, extrapolated from the last report while it
     * played, so the phone can play on from there.
     */
    fun disconnect(): Long {
        val route = _connected.value ?: return 0L
        pollJob?.cancel()
        _connected.value = null
        val base = synchronized(baseUrls) { baseUrls[route.id] }
        if (base != null) scope.launch { runCatching { request(base, "POST", "stop", null) } }
        val elapsed = if (lastPlaying) SystemClock.elapsedRealtime() - lastReportAt else 0L
        return lastPositionMs + elapsed
    }

    /** The URL the receiver at [base] fetches [track] from: remote URLs as they are, local ones served by us. */
    fun mediaUrlFor(track: Track, base: String): String {
        val uri = Uri.parse(track.audioUrl)
        if (uri.scheme != "content" && uri.scheme != "file") return track.audioUrl
        val receiver = URL(base)
        // The local address of a socket towards the receiver is one the receiver can reach.
        val host = Socket().use {
            it.connect(InetSocketAddress(receiver.host, if (receiver.port > 0) receiver.port else receiver.defaultPort), 3000)
            it.localAddress.hostAddress.orEmpty()
        }
        return localServer.urlFor(uri, if (':' in host) "[${host.substringBefore('%')}]" else host)
    }

    private fun report(status: JsonObject) {
        lastPositionMs = status.get("positionMs")?.asLong ?: lastPositionMs
        lastPlaying = status.get("playing")?.asBoolean ?: false
        lastReportAt = SystemClock.elapsedRealtime()
    }

    private fun request(base: String, method: String, path: String, body: JsonObject?): JsonObject {
        val connection = URL("$base/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 3000
            connection.readTimeout = 5000
            if (method == "POST") {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write((body?.toString() ?: "{}").toByteArray()) }
            }
            check(connection.responseCode == HttpURLConnection.HTTP_OK) { "HTTP ${connection.responseCode}" }
            return connection.inputStream.bufferedReader().use { gson.fromJson(it, JsonObject::class.java) }
        } finally {
            connection.disconnect()
        }
    }
}
