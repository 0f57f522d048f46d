/*
 * Returns profileDuration when profileMode is true, otherwise audiusDuration; the other value is
 * ignored.
 */
package com.cyvolio.mediaplayer.ui

suspend fun pickDuration(
    profileDuration: Long,
    profileMode: Boolean,
    audiusDuration: Long,
): Long =
    if (profileMode) profileDuration else audiusDuration
