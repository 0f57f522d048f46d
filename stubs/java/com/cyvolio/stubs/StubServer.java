// Stands in for the Cyvolio media server (the app's backend), which is not available here: an in-memory
// server on the loopback interface that implements every endpoint of CyvolioMediaApi
// and serves generated WAV tones as the audio of its library.
package com.cyvolio.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps all server state in memory and answers each route through the Router, whose handlers run
 * one at a time under this object's lock, the same lock the public synchronized helpers use. Users
 * are recognised by the Bearer token token-<id>, and artist accounts by a random X-Artist-Token
 * issued at register or login. Track audio is a generated WAV tone per track. Loudness, BPM and
 * lyrics-sync results are fixed or formula values, and scans advance two tracks on each status
 * poll rather than in the background.
 */
public final class StubServer {
    // ---- HTTP plumbing, shared with AudiusStub and CastReceiverStub ----

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A request as a handler sees it. */
    static final class Req {
        final HttpExchange ex;
        final Matcher path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        private Map<String, Part> parts;

        Req(HttpExchange ex, Matcher path) throws IOException {
            this.ex = ex;
            this.path = path;
            this.body = ex.getRequestBody().readAllBytes();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        String p(int group) { return path.group(group); }
        String q(String name) { return query.get(name); }
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        JsonObject json() {
            if (body.length == 0) return new JsonObject();
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400, "bad json");
            }
        }

        /** Multipart form parts by name (file parts carry file name and type). */
        Map<String, Part> parts() {
            if (parts == null) parts = multipart(body, String.valueOf(header("Content-Type")));
            return parts;
        }

        String text(String name) {
            Part p = parts().get(name);
            return p == null ? null : new String(p.data, StandardCharsets.UTF_8);
        }
    }

    record Part(String fileName, String type, byte[] data) {}

    /** Raw bytes answered as they are. */
    record Raw(String type, byte[] data) {}

    static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    /** A loopback HTTP server with one small handler per (method, path pattern). */
    static final class Router {
        private record Route(String method, Pattern path, Handler handler) {}

        final HttpServer http;
        Object lock = this;
        private final List<Route> routes = new ArrayList<>();

        Router() throws IOException {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", this::dispatch);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            }));
        }

        Router on(String method, String regex, Handler h) {
            routes.add(new Route(method, Pattern.compile(regex), h));
            return this;
        }

        String baseUrl() {
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
        }

        private void dispatch(HttpExchange ex) throws IOException {
            int code = 404;
            Object out = Map.of("error", "not found");
            try {
                String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
                for (Route rt : routes) {
                    Matcher m = rt.path.matcher(path);
                    if (!rt.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
                    Req req = new Req(ex, m);
                    synchronized (lock) { out = rt.handler.handle(req); }
                    code = 200;
                    break;
                }
            } catch (HttpError e) {
                code = e.code;
                out = Map.of("error", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                out = Map.of("error", String.valueOf(e));
            }
            Raw raw = out instanceof Raw r ? r
                : new Raw("application/json; charset=utf-8", (out == null ? "{}" : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(code, raw.data.length == 0 ? -1 : raw.data.length);
            ex.getResponseBody().write(raw.data);
            ex.close();
        }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) throw new HttpError(400, "not multipart");
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] sep = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(all, sep, 0);
        while (pos >= 0 && pos + sep.length + 2 <= all.length && all[pos + sep.length] != '-') {
            int start = pos + sep.length + 2;
            int next = indexOf(all, sep, start);
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
            String name = find(head, "[; ]name=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
            String type = find(head, "(?i)content-type:\\s*([^;\\s]+)");
            parts.put(name, new Part(file, type, Arrays.copyOfRange(all, headEnd + 4, next)));
            pos = next;
        }
        return parts;
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = from; i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 16-bit PCM mono WAV holding a sine tone of [hz] for [seconds], faded in and out. */
    static byte[] wav(double hz, double seconds) {
        int rate = 22050, n = (int) (rate * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16)
            .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate)
            .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1.0, Math.min(i, n - i) / (rate * 0.02));
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * fade));
        }
        return b.array();
    }

    /** Builds a JSON object from key/value pairs, leaving out null values. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- State ----

    static final class User {
        final String id, name, token, number;
        final boolean admin;
        final Set<String> favorites = new LinkedHashSet<>(), group = new LinkedHashSet<>();
        final List<String> uploads = new ArrayList<>();

        User(String id, String name, String number, boolean admin) {
            this.id = id;
            this.name = name;
            this.token = "token-" + id;
            this.number = number;
            this.admin = admin;
        }
    }

    static final class Playlist {
        final String id, owner; // owner null: a Cyvolio playlist
        String name, coverUrl;
        boolean playAsMix;
        final List<String> trackIds = new ArrayList<>();

        Playlist(String id, String owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }
    }

    static final class Jam {
        final String id, host;
        boolean active = true, playing;
        String current, updatedAt = Instant.now().toString();
        final List<JsonObject> playlist = new ArrayList<>();
        final List<String> participants = new ArrayList<>();

        Jam(String id, String host) {
            this.id = id;
            this.host = host;
        }
    }

    static final class Artist {
        final String id;
        String name, bio, message, picture, email, password, token;
        boolean approved, blocked;
        Boolean autoScan;
        List<String> songIds = new ArrayList<>();

        Artist(String id, String name, boolean approved) {
            this.id = id;
            this.name = name;
            this.approved = approved;
        }
    }

    /** Progress of a BPM or lyrics-sync scan; each poll while running processes two more tracks. */
    static final class Scan {
        boolean running, done;
        int processed, total;
    }

    private final Router router;
    private final String base;
    private final Map<String, JsonObject> tracks = new LinkedHashMap<>();
    private final Map<String, Integer> playCounts = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final Map<String, Jam> jams = new HashMap<>();
    private final Map<String, Artist> artists = new LinkedHashMap<>();
    private final Map<String, Set<String>> fans = new HashMap<>(); // artist id or "name:<lower name>" -> user ids
    private final Map<String, Raw> files = new HashMap<>();
    private final Map<String, String> shareIds = new HashMap<>(); // audioUrl -> share id
    private final Map<String, JsonObject> shared = new HashMap<>(); // share id -> track
    private final Scan bpm = new Scan(), lyricsSync = new Scan();
    private int nextId = 1;

    private StubServer() throws IOException {
        router = new Router();
        router.lock = this;
        base = router.baseUrl();
        seed();
        routes();
        router.http.start();
    }

    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return base; }

    public void stop() { router.http.stop(0); }

    // ---- Seed and inspection helpers for tests ----

    private void seed() {
        String lrc = "[00:00.00]<00:00.00>Light <00:00.50>on <00:01.00>the <00:01.50>water\n"
            + "[00:01.00]<00:01.00>Hold <00:01.50>the <00:02.00>line\n"
            + "[00:02.00]<00:02.00>Sing <00:02.50>it <00:02.80>again";
        track("t1", "Dancing Lights", "ABBA", "Pop", "cyvolio", "Erste Zeile im Licht\nZweite Zeile im Wind\nDritte Zeile am Meer", null);
        track("t2", "Waterline", "ABBA", "Pop", "cyvolio", null, lrc);
        track("t3", "Summer Letters", "Abba", "Pop", "cyvolio", null, null);
        track("t4", "Beat Street", "The Beatmakers", "Electronic", "cyvolio", null, null);
        track("t5", "Spark Drive", "Luma", "Electronic", "spark", null, null);
        track("t6", "Night Circuit", "Luma", "Electronic", "spark", null, null);
        track("t7", "Morning Air", "Kira Sol", "Pop", "cyvolio", null, null);
        Playlist mix = new Playlist(newId("pl"), user("A", true).id, "Abendmix");
        mix.playAsMix = true;
        mix.trackIds.addAll(List.of("t2", "t4", "t6"));
        playlists.put(mix.id, mix);
        user("B", false).favorites.addAll(List.of("t2", "t5"));
        Artist abba = artist("ABBA", true);
        abba.autoScan = true;
        abba.songIds.addAll(List.of("t1", "t2"));
        artist("Luma", false);
        artist("Kira Sol", true).songIds.add("t7");
    }

    private void track(String id, String title, String artist, String genre, String source, String lyrics, String synced) {
        int n = tracks.size();
        tracks.put(id, obj("id", id, "title", title, "artist", artist, "audioUrl", base + "media/" + id + ".wav",
            "durationSec", 3, "lyrics", lyrics, "lyricsSynced", synced, "isLibraryTrack", true, "genre", genre,
            "source", source, "mixStartSec", 0.5f, "crossfadeStartSec", 2.0f,
            "createdAt", "2024-0" + (n + 1) + "-01T12:00:00Z", "isPreRelease", false));
    }

    private User user(String name, boolean admin) {
        User u = new User("u" + (users.size() + 1), name, String.format("+49 151 %07d", users.size() + 1), admin);
        users.put(u.id, u);
        return u;
    }

    private Artist artist(String name, boolean approved) {
        Artist a = new Artist(newId("ar"), name, approved);
        artists.put(a.id, a);
        return a;
    }

    private String newId(String prefix) { return prefix + (nextId++); }

    private synchronized User byName(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return user(name, false);
    }

    /** The session token of user [name] ("A", "B", or a new user created on first use). */
    public String token(String name) { return byName(name).token; }

    public String userId(String name) { return byName(name).id; }

    public synchronized int playCount(String trackId) { return playCounts.getOrDefault(trackId, 0); }

    public synchronized List<String> libraryIds() {
        return tracks.values().stream().filter(t -> t.get("isLibraryTrack").getAsBoolean()).map(t -> str(t, "id")).toList();
    }

    public synchronized void clearArtists() { artists.clear(); }

    // ---- Model helpers ----

    /** The user of the request's Bearer token, or null. */
    private User optMe(Req r) {
        String auth = String.valueOf(r.header("Authorization"));
        return users.values().stream().filter(u -> auth.equals("Bearer " + u.token)).findFirst().orElse(null);
    }

    private User me(Req r) {
        User u = optMe(r);
        if (u == null) throw new HttpError(401, "not signed in");
        return u;
    }

    /** A track as [u] sees it: favorite flag, favorite and play counts filled in. */
    private JsonObject out(JsonObject t, User u) {
        JsonObject o = t.deepCopy();
        String id = str(t, "id");
        o.addProperty("isFavorite", u != null && u.favorites.contains(id));
        o.addProperty("favoriteCount", users.values().stream().filter(x -> x.favorites.contains(id)).count());
        o.addProperty("playCount", playCounts.getOrDefault(id, 0));
        return o;
    }

    private List<JsonObject> out(Collection<String> ids, User u) {
        return ids.stream().map(tracks::get).filter(Objects::nonNull).map(t -> out(t, u)).toList();
    }

    /** Keeps a track the app sends (e.g. an Audius track) so later lists can show it. */
    private String keep(JsonObject t) {
        String id = str(t, "id");
        if (id == null || id.isBlank()) throw new HttpError(400, "track without id");
        if (!tracks.containsKey(id)) {
            JsonObject c = t.deepCopy();
            c.addProperty("isLibraryTrack", false);
            tracks.put(id, c);
        }
        return id;
    }

    /** Stores an uploaded file under /media/ and answers its absolute URL. */
    private String store(Part p) {
        if (p == null || p.data.length == 0) throw new HttpError(400, "file missing");
        String name = p.fileName == null ? "" : p.fileName;
        String key = newId("up") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(key, new Raw(p.type == null ? "application/octet-stream" : p.type, p.data));
        return base + "media/" + key;
    }

    /** Stores an uploaded audio file of [u] as a track of its own. */
    private String upload(Req r, User u) {
        String url = store(r.parts().get("file")), id = url.substring(url.lastIndexOf('/') + 1).replaceFirst("\\..*", "");
        tracks.put(id, obj("id", id, "title", r.text("title"), "artist", r.text("artist"), "audioUrl", url,
            "durationSec", intOr(r.text("durationSec"), 0), "isLibraryTrack", false, "source", "user",
            "createdAt", Instant.now().toString(), "isPreRelease", false));
        u.uploads.add(id);
        return id;
    }

    private static int intOr(String s, int d) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return d;
        }
    }

    private Playlist playlist(String id, User u) {
        Playlist p = playlists.get(id);
        if (p == null || (u != null && !u.id.equals(p.owner))) throw new HttpError(404, "no such playlist");
        return p;
    }

    private JsonObject dto(Playlist p) {
        return obj("playlistId", p.id, "playlistName", p.name, "coverUrl", p.coverUrl, "trackCount", p.trackIds.size(),
            "playAsMix", p.playAsMix);
    }

    /** Marks a jam as changed and answers its state. */
    private JsonObject changed(Jam j) {
        j.updatedAt = Instant.now().toString();
        return dto(j);
    }

    private JsonObject dto(Jam j) {
        JsonArray people = new JsonArray();
        for (String id : j.participants) people.add(obj("user_id", id, "name", users.get(id).name));
        return obj("id", j.id, "host_user_id", j.host, "host_name", users.get(j.host).name, "active", j.active,
            "playlist", j.playlist, "participants", people, "current_track_id", j.current, "is_playing", j.playing,
            "updated_at", j.updatedAt);
    }

    private Jam jam(Req r) {
        Jam j = jams.get(r.p(1));
        if (j == null) throw new HttpError(404, "no such jam");
        return j;
    }

    private JsonObject contact(User me, User other) {
        return obj("id", other.id, "name", other.name, "inGroup", me.group.contains(other.id));
    }

    private JsonObject dto(Artist a) {
        return obj("id", a.id, "artistName", a.name, "artistPicture", a.picture, "bio", a.bio, "message", a.message,
            "isApproved", a.approved, "isBlocked", a.blocked, "autoScanEnabled", a.autoScan, "songIds", a.songIds);
    }

    private Artist artistOf(Req r) {
        Artist a = artists.get(r.p(1));
        if (a == null) throw new HttpError(404, "no such artist");
        return a;
    }

    private List<JsonObject> libraryBy(String name) {
        return tracks.values().stream()
            .filter(t -> t.get("isLibraryTrack").getAsBoolean() && str(t, "artist").equalsIgnoreCase(name)).toList();
    }

    private Set<String> fansOf(String key) { return fans.computeIfAbsent(key, k -> new HashSet<>()); }

    private String fanKey(String name) {
        for (Artist a : artists.values()) if (a.name.equalsIgnoreCase(name)) return a.id;
        return "name:" + name.toLowerCase(Locale.ROOT);
    }

    /** The public artist page of an account (a != null) or of a library artist name. */
    private JsonObject profile(Artist a, String name, User u) {
        String key = a != null ? a.id : fanKey(name);
        List<JsonObject> lib = libraryBy(a != null ? a.name : name);
        List<JsonObject> songs = new ArrayList<>(a != null ? out(a.songIds, u) : lib.stream().map(t -> out(t, u)).toList());
        songs.sort(Comparator.comparing((JsonObject t) -> Objects.toString(str(t, "createdAt"), "")).reversed()); // newest first
        Set<String> f = fansOf(key);
        return obj("id", a != null ? a.id : "", "name", a != null ? a.name : str(lib.get(0), "artist"),
            "pictureUrl", a != null ? a.picture : null, "bannerUrl", a != null ? a.picture : null,
            "message", a != null ? a.message : null, "fanCount", f.size(), "isFan", u != null && f.contains(u.id),
            "songs", songs, "libraryCount", lib.size(),
            "latestRelease", songs.isEmpty() ? null : songs.get(0));
    }

    private Object toggleFan(String key, User u) {
        Set<String> f = fansOf(key);
        if (!f.remove(u.id)) f.add(u.id);
        return obj("isFan", f.contains(u.id), "fanCount", f.size());
    }

    private Artist artistByToken(Req r) {
        String token = r.header("X-Artist-Token");
        for (Artist a : artists.values()) if (a.token != null && a.token.equals(token)) return a;
        throw new HttpError(401, "Ungültige Anmeldung.");
    }

    private void update(Artist a, JsonObject b) {
        if (b.has("artistName")) a.name = str(b, "artistName");
        if (b.has("bio")) a.bio = str(b, "bio");
        if (b.has("message")) a.message = str(b, "message");
        if (b.has("autoScanEnabled")) a.autoScan = b.get("autoScanEnabled").getAsBoolean();
        if (b.has("songIds")) {
            a.songIds = new ArrayList<>();
            b.getAsJsonArray("songIds").forEach(e -> a.songIds.add(e.getAsString()));
        }
    }

    private Object loginAnswer(Artist a) {
        a.token = UUID.randomUUID().toString();
        return obj("token", a.token, "artist", dto(a));
    }

    /** Answers the scan status; a running scan works through two more library tracks per poll. */
    private Object poll(Scan s, boolean syncLyrics) {
        if (s.running) {
            List<String> ids = libraryIds();
            for (int i = s.processed; i < Math.min(s.total, s.processed + 2) && i < ids.size(); i++) {
                JsonObject t = tracks.get(ids.get(i));
                if (!syncLyrics) t.addProperty("bpm", 90f + 7 * i);
                else if (str(t, "lyrics") != null && str(t, "lyricsSynced") == null) t.addProperty("lyricsSynced", lrc(str(t, "lyrics")));
            }
            s.processed = Math.min(s.total, s.processed + 2);
            s.done = s.processed >= s.total;
            s.running = !s.done;
        }
        return obj("running", s.running, "processed", s.processed, "total", s.total, "done", s.done);
    }

    private static String lrc(String plain) {
        StringBuilder sb = new StringBuilder();
        String[] lines = plain.split("\n");
        for (int i = 0; i < lines.length; i++) sb.append(String.format("[00:%02d.00]%s\n", i, lines[i]));
        return sb.toString().trim();
    }

    private Object trigger(Scan s) {
        s.running = true;
        s.done = false;
        s.processed = 0;
        s.total = libraryIds().size();
        return null;
    }

    // ---- Routes (paths of CyvolioMediaApi) ----

    private void routes() {
        Router x = router;
        x.on("GET", "media/(.+)", r -> {
            Raw f = files.get(r.p(1));
            if (f != null) return f;
            List<String> ids = new ArrayList<>(tracks.keySet());
            String id = r.p(1).replaceFirst("\\.wav$", "");
            if (!tracks.containsKey(id)) throw new HttpError(404, "no such media");
            return new Raw("audio/wav", wav(220 * Math.pow(2, ids.indexOf(id) / 4.0), 3));
        });
        x.on("GET", "library", r -> out(libraryIds(), optMe(r)));
        x.on("GET", "music", r -> {
            User u = me(r);
            if ("true".equals(r.q("favorites"))) return out(u.favorites, u);
            String pid = r.q("playlistId");
            return out(pid != null ? playlist(pid, null).trackIds : u.uploads, u);
        });
        x.on("POST", "favorites", r -> {
            User u = me(r);
            JsonObject b = r.json();
            String id = keep(b.getAsJsonObject("track"));
            if (b.get("favorite").getAsBoolean()) u.favorites.add(id);
            else u.favorites.remove(id);
            return null;
        });
        x.on("GET", "favorites/cover", r -> obj("coverUrl",
            me(r).favorites.stream().map(id -> str(tracks.get(id), "coverUrl")).filter(Objects::nonNull).findFirst().orElse(null)));
        x.on("POST", "favorites/local", r -> {
            User u = me(r);
            u.favorites.add(upload(r, u));
            return null;
        });
        x.on("POST", "tracks/([^/]+)/play", r -> {
            me(r);
            playCounts.merge(r.p(1), 1, Integer::sum);
            return null;
        });
        x.on("GET", "me", r -> {
            User u = me(r);
            return obj("name", u.name, "fake_number", u.number, "is_admin", u.admin);
        });
        x.on("POST", "loudness/analyze", r -> {
            JsonObject t = tracks.get(str(r.json(), "track_id"));
            if (t == null) throw new HttpError(404, "no such track");
            t.addProperty("loudnessDb", -14f);
            t.addProperty("loudnessMinDb", -30f);
            t.addProperty("loudnessMaxDb", -3f);
            return null;
        });
        playlistRoutes(x);
        jamRoutes(x);
        x.on("GET", "friends", r -> {
            User u = me(r);
            return users.values().stream().filter(o -> o != u).map(o -> contact(u, o)).toList();
        });
        x.on("PUT", "friends/([^/]+)/group", r -> {
            User u = me(r), f = users.get(r.p(1));
            if (f == null || f == u) throw new HttpError(404, "no such contact");
            if ("true".equals(r.q("inGroup"))) u.group.add(f.id);
            else u.group.remove(f.id);
            return contact(u, f);
        });
        x.on("GET", "friends/mix", r -> {
            List<JsonObject> mix = new ArrayList<>();
            for (String fid : me(r).group) {
                User f = users.get(fid);
                for (JsonObject t : f.favorites.stream().map(tracks::get).filter(Objects::nonNull).toList()) {
                    mix.add(obj("id", str(t, "id"), "title", str(t, "title"), "artist", str(t, "artist"),
                        "cover_url", t.get("coverUrl"), "audio_url", str(t, "audioUrl"), "duration_seconds", t.get("durationSec"),
                        "contributor_name", f.name, "mix_start_seconds", t.get("mixStartSec"),
                        "crossfade_start_seconds", t.get("crossfadeStartSec"), "loudness_db", t.get("loudnessDb"),
                        "loudness_min_db", t.get("loudnessMinDb"), "loudness_max_db", t.get("loudnessMaxDb")));
                }
            }
            return mix;
        });
        artistRoutes(x);
        adminRoutes(x);
        shareRoutes(x);
    }

    private void playlistRoutes(Router x) {
        x.on("GET", "playlists", r -> {
            User u = me(r);
            return playlists.values().stream().filter(p -> u.id.equals(p.owner)).map(this::dto).toList();
        });
        x.on("POST", "playlists", r -> {
            Playlist p = new Playlist(newId("pl"), me(r).id, r.text("name"));
            if (p.name == null || p.name.isBlank()) throw new HttpError(400, "name missing");
            p.playAsMix = "true".equals(r.text("playAsMix"));
            if (r.parts().containsKey("cover")) p.coverUrl = store(r.parts().get("cover"));
            playlists.put(p.id, p);
            return dto(p);
        });
        x.on("PUT", "playlists/([^/]+)", r -> {
            Playlist p = playlist(r.p(1), me(r));
            if (r.text("name") != null && !r.text("name").isBlank()) p.name = r.text("name");
            if (r.text("playAsMix") != null) p.playAsMix = "true".equals(r.text("playAsMix"));
            if (r.parts().containsKey("cover")) p.coverUrl = store(r.parts().get("cover"));
            return dto(p);
        });
        x.on("DELETE", "playlists/([^/]+)", r -> gone(playlists.remove(playlist(r.p(1), me(r)).id)));
        x.on("POST", "playlists/local", r -> {
            User u = me(r);
            String pid = r.text("playlistId"), name = r.text("playlistName");
            Playlist p = pid != null ? playlist(pid, u) : playlists.values().stream()
                .filter(q -> u.id.equals(q.owner) && q.name.equals(name)).findFirst().orElse(null);
            if (p == null) playlists.put((p = new Playlist(newId("pl"), u.id, name)).id, p);
            p.trackIds.add(upload(r, u));
            return null;
        });
        x.on("POST", "playlists/([^/]+)/tracks", r -> {
            Playlist p = playlist(r.p(1), me(r));
            String id = keep(r.json());
            if (!p.trackIds.contains(id)) p.trackIds.add(id);
            return null;
        });
        x.on("PUT", "playlists/([^/]+)/order", r -> {
            Playlist p = playlist(r.p(1), me(r));
            reorder(p.trackIds, r.json().getAsJsonArray("trackIds"));
            return null;
        });
        x.on("GET", "cyvolio/playlists", r ->
            playlists.values().stream().filter(p -> p.owner == null).map(this::dto).toList());
        x.on("GET", "cyvolio/playlists/([^/]+)/tracks", r -> out(cyvolio(r).trackIds, optMe(r)));
        x.on("POST", "cyvolio/playlists", r -> {
            JsonObject b = r.json();
            Playlist p = new Playlist(newId("cp"), null, str(b, "name"));
            if (p.name == null || p.name.isBlank()) throw new HttpError(400, "name missing");
            b.getAsJsonArray("trackIds").forEach(e -> p.trackIds.add(e.getAsString()));
            playlists.put(p.id, p);
            return dto(p);
        });
        x.on("DELETE", "cyvolio/playlists/([^/]+)", r -> gone(playlists.remove(cyvolio(r).id)));
    }

    /** The empty answer of a delete. */
    private static Object gone(Object removed) { return null; }

    private Playlist cyvolio(Req r) {
        Playlist p = playlists.get(r.p(1));
        if (p == null || p.owner != null) throw new HttpError(404, "no such playlist");
        return p;
    }

    /** Puts the ids named in [order] first, in that order; ids it leaves out keep their relative order after them. */
    private static void reorder(List<String> ids, JsonArray order) {
        List<String> next = new ArrayList<>();
        order.forEach(e -> {
            if (ids.contains(e.getAsString()) && !next.contains(e.getAsString())) next.add(e.getAsString());
        });
        ids.stream().filter(id -> !next.contains(id)).forEach(next::add);
        ids.clear();
        ids.addAll(next);
    }

    private void jamRoutes(Router x) {
        x.on("POST", "jams", r -> {
            Jam j = new Jam(newId("jam"), me(r).id);
            j.participants.add(j.host);
            JsonArray pl = r.json().getAsJsonArray("playlist");
            if (pl != null) pl.forEach(e -> j.playlist.add(e.getAsJsonObject()));
            jams.put(j.id, j);
            return dto(j);
        });
        x.on("GET", "jams/([^/]+)", r -> {
            me(r);
            return dto(jam(r));
        });
        x.on("POST", "jams/([^/]+)/join", r -> {
            User u = me(r);
            Jam j = jam(r);
            if (!j.active) throw new HttpError(410, "Jam ist beendet.");
            if (!j.participants.contains(u.id)) j.participants.add(u.id);
            return changed(j);
        });
        x.on("POST", "jams/([^/]+)/leave", r -> {
            Jam j = jam(r);
            j.participants.remove(me(r).id);
            changed(j);
            return null;
        });
        x.on("POST", "jams/([^/]+)/end", r -> {
            Jam j = jam(r);
            if (!j.host.equals(me(r).id)) throw new HttpError(403, "only the host ends the jam");
            j.active = false;
            j.playing = false;
            changed(j);
            return null;
        });
        x.on("POST", "jams/([^/]+)/tracks", r -> {
            me(r);
            Jam j = jam(r);
            r.json().getAsJsonArray("tracks").forEach(e -> {
                String id = str(e.getAsJsonObject(), "id");
                if (j.playlist.stream().noneMatch(t -> str(t, "id").equals(id))) j.playlist.add(e.getAsJsonObject());
            });
            return changed(j);
        });
        x.on("PUT", "jams/([^/]+)/order", r -> {
            me(r);
            Jam j = jam(r);
            List<String> ids = new ArrayList<>(j.playlist.stream().map(t -> str(t, "id")).toList());
            reorder(ids, r.json().getAsJsonArray("track_ids"));
            j.playlist.sort(Comparator.comparing(t -> ids.indexOf(str(t, "id"))));
            return changed(j);
        });
        x.on("PUT", "jams/([^/]+)/playback", r -> {
            Jam j = jam(r);
            if (!j.host.equals(me(r).id)) throw new HttpError(403, "only the host controls playback");
            JsonObject b = r.json();
            j.current = str(b, "current_track_id");
            j.playing = b.has("is_playing") && b.get("is_playing").getAsBoolean();
            return changed(j);
        });
    }

    private void artistRoutes(Router x) {
        x.on("GET", "artists", r -> {
            User u = optMe(r);
            return artists.values().stream().filter(a -> a.approved && !a.blocked).map(a -> profile(a, null, u)).toList();
        });
        x.on("GET", "artists/by-name", r -> {
            String name = r.q("name");
            Artist a = artists.values().stream().filter(b -> b.name.equalsIgnoreCase(name) && b.approved && !b.blocked).findFirst().orElse(null);
            if (a == null && (name == null || libraryBy(name).isEmpty())) throw new HttpError(404, "no such artist");
            return profile(a, name, optMe(r));
        });
        x.on("POST", "artists/by-name/fan", r -> {
            String name = r.q("name");
            if (name == null || name.isBlank()) throw new HttpError(400, "name missing");
            return toggleFan(fanKey(name), me(r));
        });
        x.on("GET", "artists/([^/]+)", r -> {
            Artist a = artists.get(r.p(1));
            if (a == null || a.blocked) throw new HttpError(404, "no such artist");
            return profile(a, null, optMe(r));
        });
        x.on("POST", "artists/([^/]+)/fan", r -> toggleFan(artistOf(r).id, me(r)));
        x.on("POST", "artist/register", r -> {
            JsonObject b = r.json();
            String email = str(b, "email"), password = str(b, "password"), name = str(b, "artistName");
            if (email == null || email.isBlank() || password == null || password.isBlank() || name == null || name.isBlank()) {
                throw new HttpError(400, "E-Mail, Passwort und Künstlername werden benötigt.");
            }
            if (artists.values().stream().anyMatch(a -> email.equalsIgnoreCase(a.email))) {
                throw new HttpError(409, "Diese E-Mail ist bereits registriert.");
            }
            Artist a = artist(name.trim(), false);
            a.email = email.trim();
            a.password = password;
            return loginAnswer(a);
        });
        x.on("POST", "artist/login", r -> {
            JsonObject b = r.json();
            String email = str(b, "email"), password = str(b, "password");
            return loginAnswer(artists.values().stream()
                .filter(a -> a.email != null && a.email.equalsIgnoreCase(email) && a.password.equals(password)).findFirst()
                .orElseThrow(() -> new HttpError(401, "E-Mail oder Passwort ist falsch.")));
        });
        x.on("GET", "artist/me", r -> dto(artistByToken(r)));
        x.on("PUT", "artist/me", r -> {
            Artist a = artistByToken(r);
            JsonObject b = r.json();
            b.remove("autoScanEnabled");
            update(a, b);
            return dto(a);
        });
        x.on("POST", "artist/me/picture", r -> {
            Artist a = artistByToken(r);
            a.picture = store(r.parts().get("file"));
            return dto(a);
        });
    }

    private void adminRoutes(Router x) {
        x.on("GET", "admin/artists", r -> artists.values().stream().map(this::dto).toList());
        x.on("POST", "admin/artists/([^/]+)/approve", r -> {
            Artist a = artistOf(r);
            a.approved = "true".equals(r.q("approved"));
            return dto(a);
        });
        x.on("POST", "admin/artists/([^/]+)/block", r -> {
            Artist a = artistOf(r);
            a.blocked = "true".equals(r.q("blocked"));
            return dto(a);
        });
        x.on("DELETE", "admin/artists/([^/]+)", r -> gone(artists.remove(artistOf(r).id)));
        x.on("PUT", "admin/artists/([^/]+)", r -> {
            Artist a = artistOf(r);
            update(a, r.json());
            return dto(a);
        });
        x.on("POST", "admin/artists/([^/]+)/picture", r -> {
            Artist a = artistOf(r);
            a.picture = store(r.parts().get("file"));
            return dto(a);
        });
        x.on("POST", "admin/artists/([^/]+)/scan", r -> {
            Artist a = artistOf(r);
            List<JsonObject> lib = libraryBy(a.name);
            lib.forEach(t -> {
                if (!a.songIds.contains(str(t, "id"))) a.songIds.add(str(t, "id"));
            });
            return obj("linkedCount", lib.size(), "artist", dto(a));
        });
        x.on("GET", "admin/bpm", r -> poll(bpm, false));
        x.on("POST", "admin/bpm", r -> trigger(bpm));
        x.on("GET", "admin/lyrics-sync", r -> poll(lyricsSync, true));
        x.on("POST", "admin/lyrics-sync", r -> trigger(lyricsSync));
    }

    private void shareRoutes(Router x) {
        x.on("POST", "share", r -> {
            JsonObject b = r.json();
            String url = str(b, "audioUrl");
            if (url == null || url.isBlank()) throw new HttpError(400, "audioUrl missing");
            String id = shareIds.get(url);
            if (id == null) {
                shareIds.put(url, id = newId("s"));
                JsonObject t = tracks.values().stream().filter(o -> url.equals(str(o, "audioUrl"))).findFirst()
                    .orElse(obj("id", "shared_" + id, "title", str(b, "songName"), "artist", str(b, "artist"),
                        "coverUrl", str(b, "coverUrl"), "audioUrl", url, "durationSec", 0, "isLibraryTrack", false,
                        "source", "user", "isPreRelease", false));
                shared.put(id, t);
            }
            return obj("id", id);
        });
        x.on("POST", "share/upload", r -> {
            me(r);
            return obj("mediaUrl", store(r.parts().get("file")));
        });
        x.on("GET", "share/([^/]+)", r -> {
            JsonObject t = shared.get(r.p(1));
            if (t == null) throw new HttpError(404, "Unbekannter Link.");
            return out(t, optMe(r));
        });
    }
}
