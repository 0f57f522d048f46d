package com.cyvolio.mediaplayer.auth

/** The user's sign-in state as [SessionBridge.load] reads it. */
sealed class SessionResult {
    data class SignedIn(val token: String, val userId: String, val userName: String?) : SessionResult()

    data object SignedOut : SessionResult()
}
