package com.cyvolio.mediaplayer.auth

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads the session the sign-in service left in the "cyvolio_session" preferences (token, user_id,
 * user_name). Not suspend: it is a cheap preferences read, and the OkHttp client calls it per request.
 */
@Singleton
class SessionBridge @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences("cyvolio_session", Context.MODE_PRIVATE)

    /** Signed in only with both a token and a user id. */
    fun load(): SessionResult {
        val token = prefs.getString("token", null)
        val userId = prefs.getString("user_id", null)
        return if (token.isNullOrBlank() || userId.isNullOrBlank()) {
            SessionResult.SignedOut
        } else {
            SessionResult.SignedIn(token, userId, prefs.getString("user_name", null))
        }
    }
}
