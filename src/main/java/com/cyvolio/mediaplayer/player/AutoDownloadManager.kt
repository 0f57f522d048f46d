package com.cyvolio.mediaplayer.player

import android.content.Context
import com.cyvolio.mediaplayer.data.Track
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Keeps the tracks of a playlist (key = playlistId) or of the favorites (key "favorites") on the
 * device, in filesDir/downloads/<key>/. The enabled keys survive restarts; the player prefers a
 * downloaded file over the stream.
 */
@Singleton
class AutoDownloadManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val client: OkHttpClient,
) {
    private val prefs = context.getSharedPreferences("auto_download", Context.MODE_PRIVATE)

    private val _enabled = MutableStateFlow(prefs.getStringSet(KEY_ENABLED, null).orEmpty().toSet())
    val enabled: StateFlow<Set<String>> = _enabled

    /** Keys whose downloads are running. */
    private val _busy = MutableStateFlow<Set<String>>(emptySet())
    val busy: StateFlow<Set<String>> = _busy

    /**
     * Enabling downloads every streamed track of [tracks] not yet on the device (a failed track is
     * skipped and tried again next time); disabling deletes the key's folder.
     */
    suspend fun setEnabled(key: String, tracks: List<Track>, enabled: Boolean) {
        _enabled.update { if (enabled) it + key else it - key }
        prefs.edit().putStringSet(KEY_ENABLED, _enabled.value).apply()
        val dir = keyDir(context, key)
        if (!enabled) {
            withContext(Dispatchers.IO) { dir.deleteRecursively() }
            return
        }
        _busy.update { it + key }
        try {
            withContext(Dispatchers.IO) {
                dir.mkdirs()
                tracks.filter { it.audioUrl.startsWith("http") }.forEach { track ->
                    val file = File(dir, fileName(track))
                    if (!file.exists()) runCatching { download(track.audioUrl, file) }
                }
            }
        } finally {
            _busy.update { it - key }
        }
    }

    private fun download(url: String, target: File) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            check(response.isSuccessful) { "HTTP ${response.code}" }
            // Written under a temporary name, so a broken download never counts as present.
            val part = File(target.path + ".part")
            part.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
            part.renameTo(target)
        }
    }

    companion object {
        private const val KEY_ENABLED = "enabled_keys"

        private fun keyDir(context: Context, key: String) =
            File(File(context.filesDir, "downloads"), key.replace(Regex("[^A-Za-z0-9._-]"), "_"))

        private fun fileName(track: Track) = track.id.replace(Regex("[^A-Za-z0-9._-]"), "_") + ".audio"

        /** The track's file in any enabled download folder, or null. */
        fun downloadedFile(context: Context, track: Track): File? =
            File(context.filesDir, "downloads").listFiles()
                ?.map { File(it, fileName(track)) }
                ?.firstOrNull { it.isFile }
    }
}
