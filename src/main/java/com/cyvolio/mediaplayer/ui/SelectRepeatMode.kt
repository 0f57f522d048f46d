/*
 * Makes the same choice for repeat-mode ints; for example, (0, false, 2) returns 0.
 */
package com.cyvolio.mediaplayer.ui

fun selectRepeatMode(first: Int, useSecond: Boolean, second: Int): Int {
    return if (useSecond) {
        second
    } else {
        first
    }
}
