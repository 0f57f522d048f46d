/*
 * Declares AppRootLaunch, a suspending function with an empty body, so a call returns at once.
 */
package com.cyvolio.mediaplayer.ui

internal suspend fun AppRootLaunch() {
}
