/*
 * Returns whatever the service's session bridge yields when loading the session.
 */
package com.cyvolio.mediaplayer.player

import com.cyvolio.mediaplayer.auth.SessionResult

suspend fun PlaybackService.loadSessionForGetItemFirst(): SessionResult = sessionBridge.load()
