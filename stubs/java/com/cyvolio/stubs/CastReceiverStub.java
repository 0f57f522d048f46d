// Stands in for a cast receiver device (the Google Cast framework is not available here): a loopback HTTP
// server speaking the protocol that CastManager describes. It fetches a loaded media URL once to prove
// it is reachable and reports playing/paused and a position that advances with wall time while playing.
package com.cyvolio.stubs;

import com.google.gson.JsonObject;
import com.cyvolio.stubs.StubServer.HttpError;
import com.cyvolio.stubs.StubServer.Router;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Keeps one loaded item and its play state, guarded by this object as the router's lock, which the
 * synchronized getters also use. Unlike a real receiver it plays no sound: load only downloads the
 * URL to count its bytes (-1 on failure), and the position follows wall-clock time since the last
 * play or pause.
 */
public final class CastReceiverStub {
    private final Router router;
    private String url, title, artist;
    private boolean playing;
    private long positionMs, since, bytes = -1;

    private CastReceiverStub(String name) throws IOException {
        router = new Router()
            .on("GET", "info", r -> StubServer.obj("id", "stub:" + name, "name", name))
            .on("GET", "status", r -> status())
            .on("POST", "load", r -> {
                JsonObject b = r.json();
                if (StubServer.str(b, "url") == null) throw new HttpError(400, "url missing");
                url = StubServer.str(b, "url");
                title = StubServer.str(b, "title");
                artist = StubServer.str(b, "artist");
                playing = false;
                positionMs = b.has("positionMs") ? b.get("positionMs").getAsLong() : 0;
                bytes = fetch(url);
                return play(true);
            })
            .on("POST", "play", r -> play(url != null))
            .on("POST", "pause", r -> play(false))
            .on("POST", "stop", r -> {
                JsonObject s = play(false);
                url = title = artist = null;
                positionMs = 0;
                bytes = -1;
                return s;
            });
        router.lock = this;
        router.http.start();
    }

    public static CastReceiverStub start(String name) {
        try {
            return new CastReceiverStub(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return router.baseUrl(); }

    public void stop() { router.http.stop(0); }

    public synchronized String url() { return url; }

    public synchronized String title() { return title; }

    public synchronized String artist() { return artist; }

    public synchronized boolean playing() { return playing; }

    private long positionNow() { return playing ? positionMs + System.currentTimeMillis() - since : positionMs; }

    private JsonObject play(boolean on) {
        positionMs = positionNow();
        since = System.currentTimeMillis();
        playing = on;
        return status();
    }

    private JsonObject status() {
        return StubServer.obj("playing", playing, "positionMs", positionNow(), "url", url, "title", title, "artist", artist, "bytes", bytes);
    }

    private static long fetch(String url) {
        try {
            URLConnection c = new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return in.transferTo(OutputStream.nullOutputStream());
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
