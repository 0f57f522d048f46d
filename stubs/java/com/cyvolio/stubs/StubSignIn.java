// Stands in for signing in (the app's sign-in service is not available here): writes the session a sign-in
// would leave in "cyvolio_session" and points the app's settings at the stub servers on this machine.
package com.cyvolio.stubs;

import android.content.Context;
import android.content.SharedPreferences;

public final class StubSignIn {
    private StubSignIn() {}

    /** Signs [userName] ("A", "B", ...) of [server] in and points the app at that server, and its Audius calls at
     *  [audius] when it is given. */
    public static void signIn(Context context, StubServer server, AudiusStub audius, String userName) {
        context.getSharedPreferences("cyvolio_session", Context.MODE_PRIVATE).edit()
            .putString("token", server.token(userName))
            .putString("user_id", server.userId(userName))
            .putString("user_name", userName)
            .commit();
        SharedPreferences.Editor settings = context.getSharedPreferences("cyvolio_settings", Context.MODE_PRIVATE).edit()
            .putString("server_base_url", server.baseUrl());
        if (audius != null) settings.putString("audius_base_url", audius.baseUrl());
        settings.commit();
    }

    /** Makes [receiver] one of the cast receivers the app discovers ("cast_receivers", comma-separated base URLs). */
    public static void addCastReceiver(Context context, CastReceiverStub receiver) {
        SharedPreferences prefs = context.getSharedPreferences("cyvolio_settings", Context.MODE_PRIVATE);
        String list = prefs.getString("cast_receivers", "");
        if (!list.contains(receiver.baseUrl())) {
            prefs.edit().putString("cast_receivers", list.isBlank() ? receiver.baseUrl() : list + "," + receiver.baseUrl()).commit();
        }
    }
}
