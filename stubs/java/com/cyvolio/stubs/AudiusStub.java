// Stands in for the Audius API (api.audius.co), which is not reachable here: an in-memory server on the
// loopback interface that answers the calls of AudiusApiService ({"data": ...}) and streams generated WAV tones.
package com.cyvolio.stubs;

import com.google.gson.JsonObject;
import com.cyvolio.stubs.StubServer.HttpError;
import com.cyvolio.stubs.StubServer.Raw;
import com.cyvolio.stubs.StubServer.Router;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Answers Audius-style calls over five fixed tracks by three fixed users, wrapping each JSON
 * answer in a data field; track lists come sorted by play count and unknown ids give 404.
 */
public final class AudiusStub {
    private record User(String id, String name, int followers) {}

    private record Track(String id, String title, String genre, User user, int plays) {}

    private final Router router;
    private final List<User> users = new ArrayList<>();
    private final List<Track> tracks = new ArrayList<>();

    private AudiusStub() throws IOException {
        User sol = user("au1", "DJ Sol", 1200), cat = user("au2", "Mellow Cat", 340), rhyme = user("au3", "Rhyme Nord", 87);
        tracks.add(new Track("at1", "Sunset Groove", "Electronic", sol, 900));
        tracks.add(new Track("at2", "Bass Harbor", "Electronic", sol, 450));
        tracks.add(new Track("at3", "Neon Rain", "Electronic", cat, 700));
        tracks.add(new Track("at4", "Corner Verse", "Hip-Hop/Rap", rhyme, 800));
        tracks.add(new Track("at5", "City Beat Talk", "Hip-Hop/Rap", rhyme, 300));
        router = new Router()
            .on("GET", "v1/tracks/trending", r -> data(find(t -> r.q("genre") == null || t.genre.equalsIgnoreCase(r.q("genre")))))
            .on("GET", "v1/tracks/search", r -> data(find(t -> has(t.title, r.q("query")) || has(t.user.name, r.q("query")))))
            .on("GET", "v1/tracks/([^/]+)/stream", r -> {
                int i = tracks.indexOf(track(r.p(1)));
                // Unlike Audius, which streams the track's own audio, this answers a generated
                // 3-second WAV tone whose pitch rises with the track's list position.
                return new Raw("audio/wav", StubServer.wav(330 * Math.pow(2, i / 5.0), 3));
            })
            .on("GET", "v1/users/search", r -> data(users.stream().filter(u -> has(u.name, r.q("query"))).map(this::json).toList()))
            .on("GET", "v1/users/([^/]+)/tracks", r -> {
                User u = user(r.p(1));
                return data(find(t -> t.user == u));
            })
            .on("GET", "v1/users/([^/]+)", r -> data(json(user(r.p(1)))));
        router.http.start();
    }

    public static AudiusStub start() {
        try {
            return new AudiusStub();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return router.baseUrl(); }

    public void stop() { router.http.stop(0); }

    private User user(String id, String name, int followers) {
        User u = new User(id, name, followers);
        users.add(u);
        return u;
    }

    private User user(String id) {
        return users.stream().filter(u -> u.id.equals(id)).findFirst().orElseThrow(() -> new HttpError(404, "no such user"));
    }

    private Track track(String id) {
        return tracks.stream().filter(t -> t.id.equals(id)).findFirst().orElseThrow(() -> new HttpError(404, "no such track"));
    }

    private static boolean has(String text, String query) {
        return query != null && !query.isBlank() && text.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
    }

    /** Matching tracks, most played first. */
    private List<JsonObject> find(Predicate<Track> p) {
        return tracks.stream().filter(p).sorted((a, b) -> b.plays - a.plays)
            .map(t -> StubServer.obj("id", t.id, "title", t.title, "duration", 3, "genre", t.genre, "user", json(t.user)))
            .toList();
    }

    private JsonObject json(User u) { return StubServer.obj("id", u.id, "name", u.name, "follower_count", u.followers); }

    private static JsonObject data(Object o) { return StubServer.obj("data", o); }
}
