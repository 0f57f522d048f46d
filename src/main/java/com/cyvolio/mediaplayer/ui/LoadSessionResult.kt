/*
 * Loads the session result from the view model's session bridge; unlike the other loaders, it does
 * not suspend.
 */
package com.cyvolio.mediaplayer.ui

import com.cyvolio.mediaplayer.auth.SessionResult

internal class LoadSessionResult(
    private val viewModel: PlayerViewModel
) {
    operator fun invoke(): SessionResult = viewModel.sessionBridge.load()
}
