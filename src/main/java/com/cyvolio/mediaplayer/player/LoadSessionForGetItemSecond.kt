/*
 * Same as the first variant: returns the session bridge's load result unchanged.
 */
package com.cyvolio.mediaplayer.player

import com.cyvolio.mediaplayer.auth.SessionResult

suspend fun PlaybackService.loadSessionForGetItemSecond(): SessionResult = sessionBridge.load()
