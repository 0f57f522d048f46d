/*
 * Reads the device's music from MediaStore, keeping only rows flagged as music and sorted by
 * title, and turns each row into a local Track. The track's audioUrl is the row's content URI, so
 * the player opens it without a file path. The whole query runs inside runCatching: a failure
 * before any row is read gives an empty list, and a failure part-way through returns the rows read
 * so far.
 */
package com.cyvolio.mediaplayer.data

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Lists the device's music from MediaStore. Blocking: call it off the main thread.
 */
@Singleton
class LocalMediaScanner @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /** Music files as local tracks (id "local_<MediaStore id>"); empty when the query fails. */
    fun scan(): List<Track> {
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // The cursor is read by position, so this order fixes the indexes: _ID 0, TITLE 1, ARTIST
        // 2, DURATION 3.
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
        )
        val tracks = mutableListOf<Track>()
        runCatching {
            context.contentResolver.query(
                uri,
                projection,
                "${MediaStore.Audio.Media.IS_MUSIC} != 0",
                null,
                "${MediaStore.Audio.Media.TITLE} ASC",
            )?.use { c ->
                while (c.moveToNext()) {
                    val id = c.getLong(0)
                    // DURATION is in milliseconds, and integer division drops the remainder, so
                    // 215900 ms becomes 215 s. The row id is appended to the collection URI to
                    // form audioUrl.
                    tracks += Track(
                        id = "local_$id",
                        title = c.getString(1) ?: "Audio",
                        // MediaStore reports a missing tag as "<unknown>"
                        artist = c.getString(2)?.takeUnless { it == MediaStore.UNKNOWN_STRING } ?: "Unbekannt",
                        coverUrl = null,
                        audioUrl = ContentUris.withAppendedId(uri, id).toString(),
                        durationSec = (c.getLong(3) / 1000L).toInt(),
                        source = "local",
                    )
                }
            }
        }
        return tracks
    }
}
