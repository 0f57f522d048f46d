/*
 * Returns second when useSecond is true, else first; for example, (1000, true, 2500) gives 2500.
 */
package com.cyvolio.mediaplayer.ui

fun selectPositionMs(first: Long, useSecond: Boolean, second: Long): Long {
    return if (useSecond) {
        second
    } else {
        first
    }
}
