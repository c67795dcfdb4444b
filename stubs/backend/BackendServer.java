/*
 * Stand-in for the app's backend server (not available here): a small HTTP server on 127.0.0.1
 * with in-memory state, serving only the endpoints the app calls. Every /api/ call needs the Basic
 * header ApiClient sends (system property backend.basicAuth, default its user:password) and a
 * known connect.sid cookie, else 401. Users and sessions come from users.json, weather from
 * weather.json (system property backend.dataDir, else the class path's backend/, else
 * stubs/backend/). Media files live in backend.mediaDir (default java.io.tmpdir/backend-media) and
 * are served under /media/<name>. Alone: java -cp <classes>:<gson jar> backend.BackendServer [port]
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Each request runs on a pool daemon thread. handle serves /media/ files without the lock and
 * sends each /api/ request through route while holding the server's monitor, which the
 * synchronized test methods also take, so recs, seq and clock change one request at a time. route
 * checks the Basic header and session cookie, then any refusal for the route key, then ownership
 * of fishCatches/ and fishingSessions/ paths, before an endpoint runs. Endpoints change records
 * through add, tick and remove and reply via render, which turns stored times into ISO dates.
 */
public class BackendServer {
    static final String UPLOAD_PRESET = "fish-catch-video";
    private static final String[][] SYNC_KEYS = {{"fishCatch", "fishCatches"}, {"image", "fishCatchesMedias"},
            {"video", "fishCatchesVideos"}, {"creationPlace", "fishCatchCreationPlaces"}, {"place", "fishCatchPlaces"},
            {"weather", "fishCatchWeatherDatas"}, {"deletion", "syncDeleteOperations"}};

    /** A stored catch, session, image, video, place, creationPlace, weather or deletion. */
    static final class Rec {
        String id, kind, owner, catchId;
        JsonObject data;
        long created, updated;
    }

    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
    private final String basic = "Basic " + Base64.getEncoder().encodeToString(
            System.getProperty("backend.basicAuth", "YOUR_API_USER:YOUR_API_PASSWORD").getBytes(StandardCharsets.UTF_8));
    private final String cloudinaryKey = System.getProperty("backend.cloudinaryKey", "YOUR_CLOUDINARY_API_KEY");
    private final String cloudinarySecret = System.getProperty("backend.cloudinarySecret", "stand-in-secret");
    private final Path media = mediaDir().toAbsolutePath().normalize();
    private final Gson gson = new Gson();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, Rec> recs = new LinkedHashMap<>();
    private final Set<String> signedPublicIds = new HashSet<>();
    private final Map<String, Integer> refusals = new HashMap<>();
    private final JsonArray weatherPlaces;
    private long clock, seq;

    private BackendServer(int port) throws IOException {
        JsonObject u = data("users.json").getAsJsonObject();
        for (JsonElement user : u.getAsJsonArray("users")) users.put(user.getAsJsonObject().get("id").getAsString(), user.getAsJsonObject());
        for (Map.Entry<String, JsonElement> s : u.getAsJsonObject("sessions").entrySet()) addSession(s.getKey(), s.getValue().getAsString());
        weatherPlaces = data("weather.json").getAsJsonObject().getAsJsonArray("places");
        Files.createDirectories(media);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend stand-in listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8099).getBaseUrl());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Base URL of the API, ending in api/ as ApiClient's does. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public String getMediaUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/media/";
    }

    /** Folder the media files are kept in (the Cloudinary stand-in copies videos there). */
    public static Path mediaDir() {
        return Path.of(System.getProperty("backend.mediaDir", Path.of(System.getProperty("java.io.tmpdir"), "backend-media").toString()));
    }

    /** Cloudinary's request signature: SHA-1 hex of the sorted key=value pairs joined by '&', then the secret. */
    public static String sign(Map<String, ?> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || Set.of("file", "api_key", "resource_type", "cloud_name", "signature").contains(e.getKey())) continue;
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest((sb + secret).getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- test API ----

    /** Requests with cookie connect.sid=sid act as this user of users.json. */
    public synchronized void addSession(String sid, String userId) {
        if (!users.containsKey(userId)) throw new IllegalArgumentException("unknown user " + userId);
        sessions.put(sid, userId);
    }

    public synchronized void expireSession(String sid) {
        sessions.remove(sid);
    }

    /** Stored objects of a kind (fishCatch, fishingSession, image, video, place, creationPlace, weather, deletion) as served. */
    public synchronized List<JsonObject> list(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Rec r : recs.values()) if (r.kind.equals(kind)) out.add(render(r));
        return out;
    }

    /** A change made on the server: merges the fields (request shape, date in ms) into the catch and marks it updated. */
    public synchronized void updateCatch(String id, JsonObject changes) {
        Rec c = catchRec(id);
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) c.data.add(e.getKey(), e.getValue());
        c.updated = tick();
    }

    /** A deletion made on the server (e.g. from another device), recorded for sync. */
    public synchronized void deleteCatch(String id) {
        removeCatch(catchRec(id));
    }

    /** Answers the route (e.g. "POST fishCatches", "PUT fishCatches/{}/place") with this status; 0 clears. */
    public synchronized void refuse(String route, int status) {
        if (status == 0) refusals.remove(route); else refusals.put(route, status);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring(7));
                return;
            }
            int status = 200;
            Object out;
            try {
                if (!path.startsWith("/api/")) throw new Fail(404, "not found");
                synchronized (this) {
                    out = route(ex, path.substring(5), body);
                }
            } catch (RuntimeException e) {
                status = e instanceof Fail ? ((Fail) e).status : 400;
                out = obj("error", e instanceof Fail ? e.getMessage() : e.toString());
            }
            send(ex, status, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange ex, String rest, byte[] body) {
        String method = ex.getRequestMethod();
        String user = basic.equals(ex.getRequestHeaders().getFirst("Authorization"))
                ? sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie"))) : null;
        if (user == null) throw new Fail(401, "unauthorized");
        String[] p = rest.split("/");
        boolean owned = p.length > 1 && (p[0].equals("fishCatches") || p[0].equals("fishingSessions"));
        String key = method + " " + (owned ? p[0] + "/{}" + (p.length > 2 ? "/" + p[2] : "") + (p.length > 3 ? "/{}" : "")
                : p[0].equals("weather") ? "weather/{}/{}/{}" : rest);
        if (refusals.containsKey(key)) throw new Fail(refusals.get(key), "refused");
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        JsonObject done = new JsonObject();
        Rec c = owned ? own(p[1], p[0].equals("fishCatches") ? "fishCatch" : "fishingSession", user) : null;
        switch (key) {
            case "GET users/me": return users.get(user);
            case "GET sync/v2": return sync(user, Long.parseLong(q.get("since")));
            case "GET sync/fishingSessions": {
                JsonArray a = new JsonArray();
                changed("fishingSession", user, Long.parseLong(q.get("since")), a);
                return a;
            }
            case "GET weather/{}/{}/{}":
                if (!"false".equals(q.get("daily"))) throw new Fail(404, "only daily=false is served");
                return weather(Double.parseDouble(p[1]), Double.parseDouble(p[2]), Long.parseLong(p[3]));
            case "GET cloudinary/videoSignedUploadURL": return signUpload(own(q.get("fishCatchId"), "fishCatch", user), q.get("mediaUniqueId"));
            case "POST fishCatches": return postCatch(user, json(body));
            case "PUT fishCatches/{}": return putCatch(c, json(body));
            case "DELETE fishCatches/{}": removeCatch(c); return done;
            case "POST fishingSessions": return storeSession(add("fishingSession", user, null, done), json(body));
            case "PUT fishingSessions/{}": return storeSession(c, json(body));
            case "DELETE fishingSessions/{}": remove(c, "fishingSession", null); return done;
            case "POST fishCatches/{}/images": return postImage(c, ex.getRequestHeaders().getFirst("Content-Type"), body);
            case "PUT fishCatches/{}/images/{}": {
                Rec m = child(p[3], "image", c);
                m.data.addProperty("order", Integer.parseInt(form(new String(body, StandardCharsets.UTF_8)).get("order")));
                m.updated = tick();
                return done;
            }
            case "DELETE fishCatches/{}/images/{}": remove(child(p[3], "image", c), "media", c.id); return done;
            case "DELETE fishCatches/{}/videos/{}": remove(child(p[3], "video", c), "media", c.id); return done;
            case "POST fishCatches/{}/videos": return postVideo(c, json(body));
            case "PUT fishCatches/{}/place": {
                JsonObject b = json(body);
                if (b.has("location")) upsertChild(c, "place", camel(b.getAsJsonObject("location")));
                if (b.has("weather")) upsertChild(c, "weather", b.getAsJsonObject("weather"));
                return done;
            }
            default: throw new Fail(404, "no route " + key);
        }
    }

    // ---- endpoints ----

    /** Everything of the user's that changed after since (ms), deletions included. */
    private JsonObject sync(String user, long since) {
        JsonObject o = new JsonObject();
        long most = since;
        for (String[] k : SYNC_KEYS) {
            JsonArray a = new JsonArray();
            most = Math.max(most, changed(k[0], user, since, a));
            o.add(k[1], a);
        }
        // Only product ids are ever sent here, never the products, so there are none to give back.
        o.add("fishCatchesTackleboxes", new JsonArray());
        o.addProperty("mostRecentUpdateDate", iso(most));
        return o;
    }

    /** Adds the user's objects of the kind changed after since; returns the latest change time. */
    private long changed(String kind, String user, long since, JsonArray into) {
        long most = since;
        for (Rec r : recs.values()) {
            if (r.kind.equals(kind) && r.owner.equals(user) && r.updated > since) {
                into.add(render(r));
                most = Math.max(most, r.updated);
            }
        }
        return most;
    }

    private JsonObject postCatch(String user, JsonObject body) {
        Rec c = add("fishCatch", user, null, body);
        for (String[] ch : new String[][]{{"place", "place"}, {"creationPlace", "creationPlace"}, {"weatherData", "weather"}}) {
            JsonElement v = body.remove(ch[0]);
            if (v != null && v.isJsonObject()) add(ch[1], user, c.id, ch[1].equals("weather") ? v.getAsJsonObject() : camel(v.getAsJsonObject()));
        }
        c.data.addProperty("fishingSessionId", sessionAt(user, body));
        return render(c);
    }

    private JsonObject putCatch(Rec c, JsonObject body) {
        for (String k : new String[]{"place", "creationPlace", "weatherData"}) body.remove(k);
        body.addProperty("fishingSessionId", sessionAt(c.owner, body));
        c.data = body;
        c.updated = tick();
        return render(c);
    }

    /** Stores a session, giving its new segments server ids; links the owner's catches inside it. */
    private JsonObject storeSession(Rec s, JsonObject body) {
        for (JsonObject seg : segments(body)) if (!seg.has("id")) seg.addProperty("id", "segment_" + (++seq));
        s.data = body;
        s.updated = tick();
        JsonPrimitive link = new JsonPrimitive(s.id);
        for (Rec c : recs.values()) {
            if (c.kind.equals("fishCatch") && c.owner.equals(s.owner) && !link.equals(c.data.get("fishingSessionId"))
                    && s.id.equals(sessionAt(s.owner, c.data))) {
                c.data.add("fishingSessionId", link);
                c.updated = tick();
            }
        }
        return render(s);
    }

    private JsonArray postImage(Rec c, String contentType, byte[] body) {
        Map<String, String[]> parts = multipart(contentType, body);
        String[] file = parts.get("image");
        if (file == null || file[0] == null) throw new Fail(400, "image file part missing");
        String ext = file[0].contains(".") ? file[0].substring(file[0].lastIndexOf('.') + 1).toLowerCase() : "jpg";
        Rec m = add("image", c.owner, c.id, new JsonObject());
        String name = m.id + "." + ext, url = getMediaUrl() + name;
        try {
            m.data = obj("creationDeviceId", text(parts, "creationDeviceId"), "type", parts.containsKey("name") ? text(parts, "name") : "image",
                    "mediable", "fishCatch", "mediableId", c.id, "url", url, "url_100", url, "url_300", url, "url_600", url, "cloudStoragePath", name,
                    "format", ext, "order", parts.containsKey("mediaOrder") ? Integer.parseInt(text(parts, "mediaOrder").trim()) : 0,
                    "context", parts.containsKey("context") ? JsonParser.parseString(text(parts, "context")) : null);
            Files.write(media.resolve(name), file[1].getBytes(StandardCharsets.ISO_8859_1));
            BufferedImage img = ImageIO.read(media.resolve(name).toFile());
            if (img != null) {
                m.data.addProperty("width", img.getWidth());
                m.data.addProperty("height", img.getHeight());
            }
        } catch (IOException | RuntimeException e) {
            recs.remove(m.id);
            throw new Fail(400, "cannot store image: " + e);
        }
        JsonArray a = new JsonArray();
        a.add(render(m));
        return a;
    }

    private JsonObject signUpload(Rec c, String mediaUniqueId) {
        if (mediaUniqueId == null || mediaUniqueId.isEmpty()) throw new Fail(400, "mediaUniqueId missing");
        Map<String, Object> params = new TreeMap<>();
        params.put("public_id", c.id + "_" + mediaUniqueId);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("upload_preset", UPLOAD_PRESET);
        signedPublicIds.add(c.id + "_" + mediaUniqueId);
        return obj("public_id", params.get("public_id"), "timestamp", params.get("timestamp"), "upload_preset", UPLOAD_PRESET,
                "api_key", cloudinaryKey, "signature", sign(params, cloudinarySecret));
    }

    /** Records the Cloudinary upload of a signed public id as the catch's video (replacing the old one). */
    private JsonObject postVideo(Rec c, JsonObject body) {
        String publicId = body.has("public_id") ? body.get("public_id").getAsString() : null;
        if (!signedPublicIds.contains(publicId) || !publicId.startsWith(c.id + "_")) throw new Fail(400, "no signed upload for this catch: " + publicId);
        for (Rec old : new ArrayList<>(recs.values())) if (old.kind.equals("video") && c.id.equals(old.catchId)) remove(old, "media", c.id);
        String format = body.has("format") ? body.get("format").getAsString() : "mp4";
        JsonObject d = obj("creationDeviceId", body.get("creationDeviceId"), "type", "video", "mediable", "fishCatch", "mediableId", c.id,
                "url", body.has("secure_url") ? body.get("secure_url") : body.has("url") ? body.get("url") : getMediaUrl() + publicId + "." + format,
                "cloudStoragePath", publicId, "format", format);
        for (String k : new String[]{"width", "height", "duration", "context", "inputFileMetadata"}) if (body.has(k)) d.add(k, body.get(k));
        return render(add("video", c.owner, c.id, d));
    }

    /** Weather of the nearest place of weather.json at the nearest listed hour; times in epoch seconds. */
    private JsonObject weather(double lat, double lng, long ts) {
        JsonObject place = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : weatherPlaces) {
            JsonObject pl = e.getAsJsonObject();
            double la = Math.toRadians(pl.get("latitude").getAsDouble()), lb = Math.toRadians(lat), dl = Math.toRadians(pl.get("longitude").getAsDouble() - lng);
            double d = Math.acos(Math.min(1, Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(dl)));
            if (d < best) { best = d; place = pl; }
        }
        ZonedDateTime at = Instant.ofEpochSecond(ts).atZone(ZoneId.of(place.get("timezone").getAsString()));
        long dayStart = at.truncatedTo(ChronoUnit.DAYS).toEpochSecond();
        JsonObject hour = null, max = null, min = null;
        int bestGap = 25;
        for (JsonElement e : place.getAsJsonArray("hours")) {
            JsonObject h = e.getAsJsonObject();
            int gap = Math.abs(h.get("hour").getAsInt() - at.getHour());
            if (Math.min(gap, 24 - gap) < bestGap) { bestGap = Math.min(gap, 24 - gap); hour = h; }
            if (max == null || h.get("temperature").getAsDouble() > max.get("temperature").getAsDouble()) max = h;
            if (min == null || h.get("temperature").getAsDouble() < min.get("temperature").getAsDouble()) min = h;
        }
        JsonObject w = hour.deepCopy();
        w.remove("hour");
        w.addProperty("time", at.truncatedTo(ChronoUnit.HOURS).toEpochSecond());
        w.add("timezone", place.get("timezone"));
        double phase = ((ts / 86400.0 + 2440587.5 - 2451550.1) / 29.530588853) % 1; // lunations since a new moon
        w.add("dayData", obj("time", dayStart, "summary", place.get("daySummary"), "icon", place.get("dayIcon"),
                "temperatureMax", max.get("temperature"), "temperatureMaxTime", dayStart + 3600L * max.get("hour").getAsInt(),
                "temperatureMin", min.get("temperature"), "temperatureMinTime", dayStart + 3600L * min.get("hour").getAsInt(),
                "sunriseTime", dayStart + place.get("sunriseSeconds").getAsLong(), "sunsetTime", dayStart + place.get("sunsetSeconds").getAsLong(),
                "moonPhase", Math.round((phase + 1) % 1 * 100) / 100.0));
        return w;
    }

    // ---- store ----

    private long tick() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private Rec add(String kind, String owner, String catchId, JsonObject data) {
        Rec r = new Rec();
        r.id = kind + "_" + (++seq);
        r.kind = kind;
        r.owner = owner;
        r.catchId = catchId;
        r.data = data;
        r.created = r.updated = tick();
        recs.put(r.id, r);
        return r;
    }

    private Rec own(String id, String kind, String user) {
        Rec r = id == null ? null : recs.get(id);
        if (r == null || !r.kind.equals(kind) || !r.owner.equals(user)) throw new Fail(404, kind + " not found: " + id);
        return r;
    }

    private Rec child(String id, String kind, Rec c) {
        Rec r = own(id, kind, c.owner);
        if (!c.id.equals(r.catchId)) throw new Fail(404, kind + " " + id + " is not in catch " + c.id);
        return r;
    }

    private Rec catchRec(String id) {
        Rec c = recs.get(id);
        if (c == null || !c.kind.equals("fishCatch")) throw new IllegalArgumentException("no catch " + id);
        return c;
    }

    private void upsertChild(Rec c, String kind, JsonObject data) {
        for (Rec r : recs.values()) {
            if (r.kind.equals(kind) && c.id.equals(r.catchId)) {
                r.data = data;
                r.updated = tick();
                return;
            }
        }
        add(kind, c.owner, c.id, data);
    }

    private void removeCatch(Rec c) {
        for (Rec r : new ArrayList<>(recs.values())) if (c.id.equals(r.catchId)) remove(r, null, null);
        remove(c, "fishCatch", null);
    }

    /**
     * Removes the object and its image file; a non-null deletable records the deletion for sync,
     * under the media's creationDeviceId where it has one, else under its id.
     */
    private void remove(Rec r, String deletable, String concernedObjectId) {
        recs.remove(r.id);
        if (r.kind.equals("image")) media.resolve(r.data.get("cloudStoragePath").getAsString()).toFile().delete();
        if (deletable != null) {
            JsonElement deviceId = r.data.get("creationDeviceId");
            String deletableId = deletable.equals("media") && deviceId != null && !deviceId.isJsonNull() ? deviceId.getAsString() : r.id;
            add("deletion", r.owner, null, obj("deletable", deletable, "deletableId", deletableId, "concernedObjectId", concernedObjectId));
        }
    }

    /** The user's session whose start..end (ms) holds the catch date, or null. */
    private String sessionAt(String user, JsonObject catchBody) {
        long date = catchBody.has("date") ? catchBody.get("date").getAsLong() : Long.MIN_VALUE;
        for (Rec s : recs.values()) {
            if (s.kind.equals("fishingSession") && s.owner.equals(user) && s.data.has("startDate") && s.data.has("endDate")
                    && s.data.get("startDate").getAsLong() <= date && date <= s.data.get("endDate").getAsLong()) return s.id;
        }
        return null;
    }

    /** A stored object in the shape the app's DAOs and DTOs read. */
    private JsonObject render(Rec r) {
        JsonObject o = r.data.deepCopy();
        o.addProperty("id", r.id);
        o.addProperty(r.kind.equals("deletion") ? "createdAT" : "createdAt", iso(r.created));
        o.addProperty("updatedAt", iso(r.updated));
        if (r.kind.matches("place|creationPlace|weather")) o.addProperty("fishCatchId", r.catchId);
        switch (r.kind) {
            case "deletion":
                o.addProperty("createdBy", r.owner);
                break;
            case "fishCatch":
                msToIso(o, "date");
                for (Rec ch : recs.values()) {
                    if (r.id.equals(ch.catchId) && ch.kind.matches("place|creationPlace|weather"))
                        o.addProperty(ch.kind.equals("weather") ? "weatherDataId" : ch.kind + "Id", ch.id);
                }
                break;
            case "fishingSession":
                msToIso(o, "startDate");
                msToIso(o, "endDate");
                if (o.has("privacyLevel")) o.add("sessionPrivacyLevel", o.remove("privacyLevel"));
                for (JsonObject seg : segments(o)) {
                    msToIso(seg, "startDate");
                    msToIso(seg, "endDate");
                }
                break;
            case "weather":
                secondsToIso(o);
                if (o.has("dayData") && o.get("dayData").isJsonObject()) {
                    JsonObject day = o.getAsJsonObject("dayData");
                    secondsToIso(day);
                    day.addProperty("id", r.id + "_day");
                    day.addProperty("weatherDataId", r.id);
                }
                break;
            default:
        }
        return o;
    }

    // ---- helpers ----

    /** A JSON object of the given key, value pairs (null values left out). */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static List<JsonObject> segments(JsonObject session) {
        List<JsonObject> out = new ArrayList<>();
        for (String list : new String[]{"segments", "originalSegments"}) {
            if (session.has(list) && session.get(list).isJsonArray()) session.getAsJsonArray(list).forEach(seg -> out.add(seg.getAsJsonObject()));
        }
        return out;
    }

    private static String iso(long ms) {
        return Instant.ofEpochMilli(ms).toString();
    }

    private static void msToIso(JsonObject o, String key) {
        if (o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsJsonPrimitive().isNumber()) o.addProperty(key, iso(o.get(key).getAsLong()));
    }

    /** Weather times travel in epoch seconds (as GET weather gives them); sync sends them as dates. */
    private static void secondsToIso(JsonObject o) {
        for (String k : new ArrayList<>(o.keySet())) {
            if ((k.equals("time") || k.endsWith("Time")) && o.get(k).isJsonPrimitive() && o.get(k).getAsJsonPrimitive().isNumber())
                o.addProperty(k, iso(Math.round(o.get(k).getAsDouble() * 1000)));
        }
    }

    /** Place requests write some keys in snake_case (street_number, administrative_area_level_1); the app reads camelCase. */
    private static JsonObject camel(JsonObject in) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            StringBuilder k = new StringBuilder();
            for (String w : e.getKey().split("_")) k.append(k.length() == 0 || w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1));
            out.add(k.toString(), e.getValue());
        }
        return out;
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new Fail(400, "JSON object expected");
        return e.getAsJsonObject();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length < 2 ? "" : URLDecoder.decode(p[1], StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String cookie(String header) {
        for (String c : header == null ? new String[0] : header.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("connect.sid")) return kv[1];
        }
        return null;
    }

    /** multipart/form-data parts by name: {filename or null, content as ISO-8859-1 text, so bytes are kept}. */
    private static Map<String, String[]> multipart(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) throw new Fail(400, "multipart boundary missing");
        Map<String, String[]> parts = new HashMap<>();
        Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.endsWith("\r\n")) continue;
            Matcher n = name.matcher(part.substring(0, h)), f = file.matcher(part.substring(0, h));
            if (n.find()) parts.put(n.group(1), new String[]{f.find() ? f.group(1) : null, part.substring(h + 4, part.length() - 2)});
        }
        return parts;
    }

    private static String text(Map<String, String[]> parts, String name) {
        return new String(parts.get(name)[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        Path f = media.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !f.startsWith(media) || !Files.isRegularFile(f)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static JsonElement data(String file) throws IOException {
        String dir = System.getProperty("backend.dataDir");
        InputStream in = dir != null ? Files.newInputStream(Path.of(dir, file)) : BackendServer.class.getResourceAsStream(file);
        try (Reader r = new InputStreamReader(in != null ? in : Files.newInputStream(Path.of("stubs", "backend", file)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }
}
