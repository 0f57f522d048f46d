/*
 * Keeps two sets of SAF URI strings, chosen folders and single audio files, in state flows and
 * turns them into a track list on demand. Every add or remove replaces the whole set in its flow,
 * then writes it as JSON to private preferences, so observers and storage stay in step. scan()
 * reads the current sets and walks each folder tree through DocumentsContract child queries, up to
 * a fixed depth. Each audio document it finds is passed through buildTrack, which reads tags with
 * MediaMetadataRetriever. The scan runs synchronously and does content-provider and file I/O on
 * the calling thread.
 */
package com.cyvolio.mediaplayer.data

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Manages the user-selected local folders and single audio files on the device,
 * stored as SAF URI strings.
 *
 * Persistence is SharedPreferences-backed JSON.
 */
@Singleton
class LocalLibraryManager @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val prefs = context.getSharedPreferences("local_library_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Read from preferences while the object is built, which works only because prefs and gson are
     * declared and initialised above this line.
     */
    private val _watchedFolders = MutableStateFlow<Set<String>>(loadSet(KEY_FOLDERS))
    val watchedFolders: StateFlow<Set<String>> = _watchedFolders

    private val _watchedFiles = MutableStateFlow<Set<String>>(loadSet(KEY_FILES))
    val watchedFiles: StateFlow<Set<String>> = _watchedFiles

    fun addFolder(uri: Uri) {
        // Any failure to keep read access is swallowed, so the URI is still recorded even if a
        // later scan cannot open it.
        runCatching {
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION,
            )
        }
        // Adding to a set makes re-adding the same URI a no-op, though the set is still written
        // out again.
        _watchedFolders.value = _watchedFolders.value + uri.toString()
        persist(KEY_FOLDERS, _watchedFolders.value)
    }

    fun removeFolder(uri: String) {
        _watchedFolders.value = _watchedFolders.value - uri
        persist(KEY_FOLDERS, _watchedFolders.value)
    }

    fun addFiles(uris: List<Uri>) {
        uris.forEach { uri ->
            runCatching {
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION,
                )
            }
        }
        // Several picked files are merged in one step, and duplicates collapse into one entry.
        _watchedFiles.value = _watchedFiles.value + uris.map(Uri::toString)
        persist(KEY_FILES, _watchedFiles.value)
    }

    fun removeFile(uri: String) {
        _watchedFiles.value = _watchedFiles.value - uri
        persist(KEY_FILES, _watchedFiles.value)
    }

    /**
     * Walks every watched folder recursively and every watched single file to
     * build [Track] candidates. Tags come from MediaMetadataRetriever; IDs are
     * derived from the URI hash. Entries that fail are skipped.
     *
     * Inside folders, audio MIME types and known audio file extensions are accepted.
     */
    fun scan(): List<Track> {
        val tracks = mutableListOf<Track>()

        for (folderUri in _watchedFolders.value) {
            val treeUri = Uri.parse(folderUri)
            // A URI that is not a document tree throws here and that folder is skipped; the
            // returned ID is the tree's root document, where the walk starts.
            val treeId = runCatching { DocumentsContract.getTreeDocumentId(treeUri) }.getOrNull() ?: continue
            // A failure part way through a folder stops only that folder's walk; tracks already
            // added stay in the list and the next folder is still scanned.
            runCatching {
                walk(treeUri, treeId, tracks, depth = 0)
            }
        }

        for (fileUri in _watchedFiles.value) {
            val uri = Uri.parse(fileUri)
            // When the name lookup or track building throws, this file is left out of the result.
            val track = runCatching { buildTrack(uri, displayNameOf(uri)) }.getOrNull()
            if (track != null) tracks.add(track)
        }

        return tracks
    }

    private fun walk(treeUri: Uri, docId: String, results: MutableList<Track>, depth: Int) {
        // The root is depth 0 and a walk at depth 8 still lists its children, so at most nine
        // directory levels are read; a call at depth 9 returns at once.
        if (depth > MAX_DEPTH) return
        val childrenUri =
            DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, docId)
        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
        )
        // A null cursor adds nothing, and use closes the cursor even if the loop throws.
        context.contentResolver.query(childrenUri, projection, null, null, null)?.use { c ->
            val idCol = c.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
            val nameCol = c.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
            val mimeCol = c.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_MIME_TYPE)
            while (c.moveToNext()) {
                // Rows without an ID or display name are skipped.
                val childId = c.getString(idCol) ?: continue
                val childName = c.getString(nameCol) ?: continue
                val mime = c.getString(mimeCol)

                if (mime == DocumentsContract.Document.MIME_TYPE_DIR) {
                    walk(treeUri, childId, results, depth + 1)
                } else if (mime?.startsWith("audio/") == true || childName.hasAudioExtension()) {
                    val childUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, childId)
                    val track = runCatching { buildTrack(childUri, childName) }.getOrNull()
                    if (track != null) results.add(track)
                }
            }
        }
    }

    private fun String.hasAudioExtension(): Boolean =
        AUDIO_EXTENSIONS.any { endsWith(it, ignoreCase = true) }

    private fun displayNameOf(uri: Uri): String {
        // The fallback name "Audio" is used when the query returns null, the display-name column
        // is missing, or the cursor has no rows.
        val cursor: Cursor = context.contentResolver.query(uri, null, null, null, null) ?: return "Audio"
        var name = "Audio"
        cursor.use { c ->
            val nameIdx = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            if (nameIdx >= 0 && c.moveToFirst()) {
                c.getString(nameIdx)?.let { name = it }
            }
        }
        return name
    }

    private fun buildTrack(uri: Uri, displayName: String): Track {
        // For "mix.v2.mp3" this gives "mix.v2". A name with no dot is kept whole, and ".mp3" would
        // leave a blank title, so the full name ".mp3" is used.
        var title = displayName.substringBeforeLast('.').ifBlank { displayName }
        var artist = "Unbekannt"
        var durationSeconds = 0

        val retriever = MediaMetadataRetriever()
        // If the source cannot be read, the defaults above remain, so an unreadable file still
        // yields a track titled after its file name, with zero duration.
        runCatching {
            retriever.setDataSource(context, uri)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                ?.takeIf(String::isNotBlank)?.let { title = it }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                ?.takeIf(String::isNotBlank)?.let { artist = it }
            // Retriever reports milliseconds; the track stores whole seconds
            retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()?.let { durationSeconds = (it / 1000L).toInt() }
        }
        // Released also when the file could not be read.
        runCatching { retriever.release() }

        // The ID is the absolute hash code of the URI string, so the same URI gives the same ID on
        // every scan.
        return Track(
            "localdoc_${uri.toString().hashCode().let { kotlin.math.abs(it) }}",
            title,
            artist,
            null,
            uri.toString(),
            durationSeconds,
            source = "local",
        )
    }

    private fun loadSet(key: String): Set<String> {
        // A missing key yields an empty set.
        val raw = prefs.getString(key, null) ?: return emptySet()
        val type = object : TypeToken<Set<String>>() {}.type
        // Malformed JSON or a null result both become an empty set.
        return runCatching { gson.fromJson<Set<String>>(raw, type) }.getOrNull().orEmpty()
    }

    private fun persist(key: String, set: Set<String>) {
        // apply() writes in the background; the in-memory flow value has already been updated by
        // the caller.
        prefs.edit().putString(key, gson.toJson(set)).apply()
    }

    companion object {
        private const val KEY_FOLDERS = "watched_folders"
        private const val KEY_FILES = "watched_files"
        private const val MAX_DEPTH = 8
        private val AUDIO_EXTENSIONS = listOf(".mp3", ".m4a", ".flac", ".ogg", ".wav", ".aac", ".opus", ".wma")
    }
}
