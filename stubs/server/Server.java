// Stand-in for the servers the app calls (the hosts of WorldShakingSDK, WSSettings, WSGlobals, Session and
// the push-key service), and for Pusher's service that the chat's Pusher client reaches by
// WebSocket. HTTPS on 127.0.0.1, its own process, started by run.sh.
// Settings, apps, contents, posts, channels and weather come from seed.json; users, tokens and all that
// clients send are kept in memory and answer later calls.
import com.google.gson.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.*;

/**
 * Serves every request from the in-memory state built by main out of seed.json. Each connection
 * gets its own thread, but all routing runs while holding the Server class lock. The shared
 * HashMaps and lists below therefore see one request at a time, apart from the WebSocket
 * subscriber set, which takes the same lock itself.
 */
public class Server {
    /**
     * Base addresses written into generated links. A later request to the PULL host comes back to
     * this server; links on the SHARE host are turned back into objects by resolve.
     */
    static final String PULL = "https://pull.orbitfeed.example/", SHARE = "https://linkshare.example/";
    /**
     * Six RGB hex colours for placeholder pictures. A content or post id picks one by its hash
     * code taken modulo 6, so the same id always gets the same colour.
     */
    static final String[] PALETTE = {"7b1e3a", "3a5f0b", "1e4e7b", "9c7020", "5b2a86", "2a7b6f"};
    static JsonObject seed;
    /**
     * contents holds every content node by id, including nested ones. users is keyed by the string
     * form of the user id. tokens maps an access token to its uid and expiry in epoch
     * milliseconds. pushKeys is keyed by the key the device sends.
     */
    static final Map<String, JsonObject> contents = new HashMap<>(), users = new HashMap<>(), tokens = new HashMap<>(), pushKeys = new HashMap<>();
    /**
     * Refresh token to uid. An entry is removed when it is used, so each refresh token works only
     * once.
     */
    static final Map<String, String> refresh = new HashMap<>();
    /**
     * User marks, keyed as "action:kind:id", for example "like:content:5" or "upvote:1042", each
     * mapping to the set of user ids that made the mark. Counts shown to clients are the seed's
     * number plus the size of this set.
     */
    static final Map<String, Set<String>> marks = new HashMap<>();
    /**
     * Uploaded bytes by file name ("p{post}.jpg", "u{user}.jpg"). image looks here before drawing
     * a placeholder.
     */
    static final Map<String, byte[]> images = new HashMap<>();
    static final Map<String, Integer> clicks = new HashMap<>();
    static final List<JsonObject> posts = new ArrayList<>(), messages = new ArrayList<>(), orders = new ArrayList<>(), flags = new ArrayList<>();
    static final SecureRandom RND = new SecureRandom();
    /**
     * Shared id counter for new posts, messages, users and orders. post() raises it to the highest
     * seeded post id, so new ids never collide with seeded ones.
     */
    static int seq = 1000;

    /**
     * Thrown by handlers to answer with an HTTP status and a JSON body of the form {"error":
     * message}.
     */
    static class E extends RuntimeException {
        final int code;
        E(int code, String msg) { super(msg); this.code = code; }
    }

    /**
     * One parsed request. q holds query parameters and f holds url-encoded or multipart text
     * fields. files holds multipart parts that carry a filename. user is set only when a valid
     * access_token came with the request.
     */
    static class Req {
        String method, host, path;
        Map<String, String> q = new HashMap<>(), f = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        JsonObject user;

        /**
         * A body field wins over a query parameter of the same name.
         */
        String p(String k) { return f.containsKey(k) ? f.get(k) : q.get(k); }
        String uid() { return user == null ? "" : s(user, "id"); }
        /**
         * Handlers call this first when the action needs a logged-in user; without a valid token
         * they answer 401.
         */
        JsonObject need() { if (user == null) throw new E(401, "login_required"); return user; }
    }

    /** args: seed.json keystore.p12 password port [address, 127.0.0.1 when absent] */
    public static void main(String[] a) throws Exception {
        // The seed is parsed first, because every loop below and every handler reads from it.
        try (Reader r = new InputStreamReader(new FileInputStream(a[0]), UTF_8)) { seed = new JsonParser().parse(r).getAsJsonObject(); }
        // Content trees are indexed before anything else so that nested nodes get their parent_id
        // and defaults.
        for (JsonElement e : sa("contents")) index(e.getAsJsonObject(), null);
        // Loading posts through post() both fills their defaults and pushes seq past their ids, so
        // message ids assigned afterwards come after every post id.
        for (JsonElement e : sa("posts")) posts.add(post(e.getAsJsonObject()));
        for (JsonElement e : sa("users")) {
            JsonObject u = e.getAsJsonObject();
            // Seed passwords are stored as SHA-256 hex, the same form oauth compares against
            // hash(password).
            u.addProperty("password", hash(s(u, "password")));
            def(u, "profile_image", img("2a7b6f"));
            users.put(s(u, "id"), u);
        }
        // Messages are moved out of each seeded channel object into the shared messages list, so
        // channel listings no longer carry them. Replies are moved out of their top-level message
        // the same way and linked by parentid.
        for (JsonElement e : sa("channels"))
            for (JsonElement m : arr(e.getAsJsonObject().remove("messages"))) {
                JsonObject top = message(m.getAsJsonObject(), s(e.getAsJsonObject(), "channel"), null);
                for (JsonElement r : arr(top.remove("replies"))) message(r.getAsJsonObject(), null, top);
            }
        // The key store password opens both the PKCS12 file and the key entry inside it. Passing
        // no trust managers means the server does not ask clients for certificates.
        char[] pw = a[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(a[1])) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // A plain TLS socket rather than com.sun.net.httpserver, which reads "//content?id=1" as a URI whose
        // authority is "content" and answers 404 before any handler runs.
        ServerSocket server = ssl.getServerSocketFactory().createServerSocket(Integer.parseInt(a[3]), 50, InetAddress.getByName(a.length > 4 ? a[4] : "127.0.0.1"));
        // A cached pool starts threads as needed. That matters because a WebSocket connection
        // keeps its thread for as long as the client stays connected.
        ExecutorService pool = Executors.newCachedThreadPool();
        System.out.println("server ready on " + a[3]);
        while (true) {
            Socket c = server.accept();
            pool.execute(() -> serve(c));
        }
    }

    /** One HTTP/1.1 request per connection. */
    static void serve(Socket c) {
        // The status stays 200 unless a handler throws. Handlers that return {"error": ...}
        // without throwing (oauth, interact, vote) still answer 200.
        int code = 200;
        Object out;
        Req r = new Req();
        try (Socket sock = c) {
            // A request has 30 seconds to arrive. pusher() lifts this limit for WebSocket
            // connections.
            sock.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            // The method is taken up to the first space and the version after the last space, so a
            // target with raw spaces still parses.
            String line = readLine(in); // method, target (unencoded values may hold spaces), version
            Map<String, String> head = new HashMap<>();
            // Header names are lowercased and cut at the first colon, and values keep everything
            // after the colon and any following whitespace. A repeated header keeps its last
            // value.
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) head.put(h.replaceAll(":.*", "").toLowerCase(), h.replaceAll("^[^:]*:\\s*", ""));
            // The upgrade check comes before the body is read, because a WebSocket handshake has
            // no body and the socket is then handed over to pusher() entirely.
            if ("websocket".equalsIgnoreCase(head.get("upgrade"))) { // the chat's Pusher client
                pusher(sock, in, head.get("sec-websocket-key"), line.split(" ")[1]);
                return;
            }
            // A client that sent "Expect: 100-continue" waits for this interim reply before it
            // sends the body, so without it the readNBytes below would block until the timeout.
            if ("100-continue".equalsIgnoreCase(head.get("expect"))) sock.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
            // A missing Content-Length counts as no body.
            byte[] body = in.readNBytes(Integer.parseInt(head.getOrDefault("content-length", "0")));
            try {
                r.method = line.substring(0, line.indexOf(' '));
                r.host = String.valueOf(head.get("host")).replaceAll(":.*", "");
                // Takes the part between the first and last space. A leading scheme and host, as
                // in an absolute-form target, is dropped, and the rest splits at the first "?"
                // into path and query.
                String[] target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')).replaceAll("^https?://[^/]*", "").split("\\?", 2);
                // Doubled slashes, a trailing slash and the "com/" of paging links reach the same handler.
                r.path = ("/" + target[0]).replaceAll("/+", "/").replaceAll("^/com/", "/").replaceAll("(.)/$", "$1");
                if (target.length > 1) form(target[1], r.q);
                String type = String.valueOf(head.get("content-type"));
                // The boundary is read from the Content-Type with optional quotes. Any other body
                // is parsed as url-encoded fields, and an empty body gives no fields.
                if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), r);
                else form(new String(body, UTF_8), r.f);
                // On the oauth paths an access_token parameter belongs to an outside login
                // service, so it is not looked up among this server's tokens.
                String tok = r.path.startsWith("/oauth") ? null : r.p("access_token"); // there: the login service's token
                // Holds the class lock for token lookup and the handler together, so handlers read
                // and change the shared collections one request at a time. live() sends chat
                // frames while this lock is held.
                synchronized (Server.class) {
                    if (tok != null) {
                        JsonObject t = tokens.get(tok);
                        // Rejected if the token is unknown, if it has expired (exp is in epoch
                        // milliseconds), or if its user was deleted since the token was issued.
                        if (t == null || t.get("exp").getAsLong() < System.currentTimeMillis() || (r.user = users.get(s(t, "uid"))) == null)
                            throw new E(401, "invalid_token");
                    }
                    out = route(r);
                }
            } catch (E e) {
                code = e.code;
                out = obj("error", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                out = obj("error", "server_error");
            }
            // Only JSON trees are localized. Handlers that return toString() output keep any "_en"
            // keys exactly as stored.
            if (out instanceof JsonElement) localize((JsonElement) out, "en".equals(r.q.get("language")));
            byte[] b = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(UTF_8);
            // The second byte of a PNG signature is 'P', so any other uploaded or drawn bytes are
            // labelled JPEG.
            String type = out instanceof byte[] ? (b[1] == 'P' ? "image/png" : "image/jpeg") : "application/json; charset=utf-8";
            // A String that starts with "<" is one of page()'s HTML documents.
            if (out.toString().startsWith("<")) type = "text/html; charset=utf-8";
            String icy = "";
            // An Icy value's own toString gives nothing useful, so its prepared body replaces b
            // here. The icy-metaint header tells players where the metadata block sits.
            if (out instanceof Icy) { b = ((Icy) out).body; type = "audio/mpeg"; icy = "\r\nicy-metaint: " + Icy.METAINT; }
            System.out.println(r.method + " " + r.host + r.path + " -> " + code);
            OutputStream o = sock.getOutputStream();
            // The reason phrase is only "OK" or "Error". Connection: close matches the
            // one-request-per-connection model, since the socket is closed right after the body.
            o.write(("HTTP/1.1 " + code + (code < 400 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + b.length
                    + "\r\nConnection: close" + icy + "\r\n\r\n").getBytes(ISO_8859_1));
            o.write(b);
            o.flush();
        } catch (Exception e) {
            System.out.println("connection: " + e);
        }
    }

    static Object route(Req r) throws IOException {
        // The normalized path is split into segments, for example "/contents/group" into
        // ["contents", "group"].
        String[] s = r.path.substring(1).split("/");
        String id = r.p("id");
        boolean get = r.method.equals("GET");
        // Ad click tracking is chosen by host alone, with the first path segment as the ad key.
        if (r.host.startsWith("orbitclick.")) return click(s[0], r);
        // Matches on the first one or two segments. Paths that no case takes fall through to the
        // id-bearing switch below, then to the share pages, then to 404.
        switch (s[0] + (s.length > 1 ? "/" + s[1] : "")) {
            case "apps/settings.php": return settings(r);
            case "apps": return apps(r);
            case "timeline/index.php": return timeline(r);
            case "weather": return weather(r);
            case "resolve": return resolve(r.q.get("url"), r);
            case "me":
                String uid = s(r.need(), "id");
                // Posts are included unless return_posts is exactly "false".
                if (get) return user(r.user, !"false".equals(r.q.get("return_posts")));
                // A method other than GET or DELETE leaves the switch. With a single segment it
                // then ends in 404 unless the host is the share host.
                if (!r.method.equals("DELETE")) break;
                // Deleting the account also drops its access and refresh tokens, so later calls
                // with them answer 401.
                users.remove(uid);
                tokens.values().removeIf(t -> s(t, "uid").equals(uid));
                refresh.values().removeIf(uid::equals);
                return obj("deleted", uid);
            case "me/photo": return photo(r);
            // GET shows the post by its id with this user's marks; any other method creates a
            // post.
            case "post": return get ? decorate(find(posts, "id", id), r) : create(r);
            case "content": case "contents/group": case "contents/pool": return content(s, r);
            case "content/like": case "content/follow": case "content/participate": case "post/like":
            case "participate/participate": case "contentgroupitem/vote":
                return interact(s, id, r);
            case "virtualuser":
                // Stores the key sent by the device on the logged-in user record itself.
                r.need().addProperty("virtual_user_key", r.p("virtual_user_key"));
                return obj("virtual_user_key", r.p("virtual_user_key"), "user_id", r.uid());
            case "premium": // a purchase that cannot be checked with the store is refused
                r.need();
                throw new E(402, "purchase_not_verified");
            case "boards/me":
                r.need();
                return obj("boards", seed.get("boards"));
            case "posts/latest": return postsList(r, null, "posts/latest?");
            case "container/moderate":
                r.need();
                JsonObject p = find(posts, "id", r.q.get("post_id"));
                if (p != null) p.addProperty("status", "published");
                return decorate(p, r);
            case "container": return postsList(r, r.q.get("container_id"), "container/?");
            case "order": return order(r);
            case "orders":
                JsonArray mine = new JsonArray();
                for (JsonObject o : orders) if (s(o, "user_id").equals(s(r.need(), "id"))) mine.add(o);
                return mine;
            case "pushkey":
                // opt treats an empty value or the text "null" as missing.
                String key = opt(r.p("push_key"));
                if (key == null) throw new E(400, "No push_key given");
                pushKeys.put(key, obj("app_id", r.p("app_id"), "user_id", r.uid(), "virtual_user_key", r.p("virtual_user_key")));
                // Returned as a string, so localize does not touch it. registered is the total
                // number of distinct keys so far, since a repeated key only overwrites its entry.
                return obj("push_key", key, "registered", pushKeys.size()).toString();
            case "flags/index.php": case "flag": return flag(r);
            case "message": return send(r);
            // s[1] is "upvote" or "downvote" and becomes the mark action.
            case "message/upvote": case "message/downvote": return vote(s[1], r);
            case "messages": return channelMessages(r.q.get("channel"), r, false);
            case "channels": return channels("");
            case "oauth/token": case "oauth/register": case "oauth/registerByExternalOAuth": return oauth(s[1], r);
        }
        // These cases need a second segment, for example "channel/{id}" or "img/{name}".
        if (s.length > 1) switch (s[0]) { // paths that carry an id
            // The app id is the last segment, however many segments come before it.
            case "app": return pages(s[s.length - 1], r);
            case "container": return postsList(r, s[1], "container/" + s[1] + "?");
            case "channels": return channels(s[1]);
            case "channel":
                JsonObject c = channel(s[1]).deepCopy();
                // Messages are added only for includemessages=true, newest first, onto a copy so
                // the seed channel stays unchanged.
                if ("true".equals(r.q.get("includemessages"))) c.add("messages", channelMessages(s[1], r, true));
                return c;
            // Expects "message/…/{channel}/{messagekey}"; thread reads the third and fourth
            // segments.
            case "message": return thread(s, r);
            case "img": return image(s[1]);
            case "stream": return stream(r);
        }
        if (r.host.startsWith("linkshare.")) {
            // A share link on its own host is shown as a small HTML page. The object is the
            // resolved content, post or app, or for menu-entry links the "settings" entry.
            JsonObject res = resolve(SHARE + r.path.substring(1), r), o = res.getAsJsonObject(res.has("object") ? "object" : "settings");
            // Content that already starts with "<" is used as HTML. Otherwise the text fields are
            // joined and escaped; absent fields add nothing because s() gives "".
            String text = s(o, "content").startsWith("<") ? s(o, "content") : esc(s(o, "subtitle") + s(o, "description") + s(o, "display_subtitle"));
            // Only one of these fields is normally present for a given kind of object, so joining
            // them gives the title of whichever kind it is.
            return page(s(o, "title") + s(o, "content_title") + s(o, "display_name") + s(o, "user_screenname"), text);
        }
        throw new E(404, "not_found");
    }

    // ---- seed data

    /** Gives each content node the fields the models read, its parent and its share link. */
    static void index(JsonObject c, String parent) {
        // Recurses through subcontent. A subcontent entry that is only an id is skipped here and
        // looked up later by expand.
        String id = s(c, "id");
        contents.put(id, c);
        if (parent != null) c.addProperty("parent_id", parent);
        def(c, "subtitle", "");
        def(c, "content", "");
        // The colour comes from the id's hash, for example an id that picks PALETTE[2] gets the
        // placeholder "img/1e4e7b.png".
        def(c, "image", img(PALETTE[Math.floorMod(id.hashCode(), PALETTE.length)]));
        def(c, "share_url", SHARE + "c/" + id);
        def(c, "deeplink_path", "c/" + id);
        // Ensures both arrays exist so later readers can iterate without null checks.
        if (!c.has("urls")) c.add("urls", new JsonArray());
        if (!c.has("subcontent")) c.add("subcontent", new JsonArray());
        for (JsonElement e : c.getAsJsonArray("subcontent")) if (e.isJsonObject()) index(e.getAsJsonObject(), id);
    }

    static JsonObject post(JsonObject p) {
        String id = s(p, "id");
        // Seed post ids must be integers, because parseInt throws on anything else.
        seq = Math.max(seq, Integer.parseInt(id));
        // The "-p{id}" suffix gives each picture post its own URL, while image() still draws it in
        // the palette colour.
        if (s(p, "type").equals("PIC")) def(p, "content", img(PALETTE[Math.floorMod(id.hashCode(), PALETTE.length)] + "-p" + id)); // each post its own picture
        def(p, "created", now());
        def(p, "user_image", img("5b2a86"));
        def(p, "share_url", SHARE + "p/" + id);
        def(p, "status", "published");
        def(p, "origin", s(p, "origin_name").isEmpty() ? "INT" : "EXT"); // EXT: taken from another network
        def(p, "origin_user_full_name", s(p, "user_screenname") + s(p, "from_display_name")); // shown as the post's author
        def(p, "content_url", ""); // the post rows read it as a string, empty for posts without a link
        // created is read as "yyyy-MM-dd HH:mm:ss" in UTC and stored again as epoch seconds.
        p.addProperty("timestamp", LocalDateTime.parse(s(p, "created").replace(' ', 'T')).toEpochSecond(ZoneOffset.UTC));
        if (!p.has("comments")) p.add("comments", new JsonArray());
        return p;
    }

    /** Top-level messages carry their channel; replies share the key of the message they answer. */
    static JsonObject message(JsonObject m, String channel, JsonObject parent) {
        // Ids always come from the counter, so any id given in the seed is replaced.
        String id = String.valueOf(++seq);
        m.addProperty("id", id);
        m.addProperty("type", "TXT");
        def(m, "media", "");
        def(m, "color", "");
        def(m, "created", now());
        def(m, "TTL", "");
        // Only top-level messages carry a channel. Replies carry parentid instead, so channel
        // listings skip them and reply counts find them.
        if (parent == null) m.addProperty("channel", channel);
        else m.addProperty("parentid", s(parent, "id"));
        // A top-level message gets the key "k" plus its id, for example "k1050", and every reply
        // repeats its parent's key. send and thread find the thread by this key.
        m.addProperty("messagekey", parent == null ? "k" + id : s(parent, "messagekey"));
        messages.add(m);
        return m;
    }

    // ---- settings, apps, contents

    static Object settings(Req r) {
        // An absent id becomes the key "null" in appSettings and then ends in unknown_app.
        String id = r.q.get("id");
        // Works on a copy with seed defaults filled in for keys the app lacks, so the seed itself
        // is never changed.
        JsonObject s = appSettings(id).deepCopy();
        for (Map.Entry<String, JsonElement> e : so("defaults").entrySet()) if (!s.has(e.getKey())) s.add(e.getKey(), e.getValue().deepCopy());
        s.addProperty("id", id);
        s.addProperty("appid", id);
        s.addProperty("forgot_link", "https://login.vendor.example/password/" + id);
        JsonObject menus = s.getAsJsonObject("menus");
        for (String k : new String[]{"main", "hot"}) {
            JsonArray menu = new JsonArray();
            // Each menu item is wrapped as {"type":"entry","settings": item}.
            for (JsonElement e : menus.getAsJsonArray(k)) menu.add(obj("type", "entry", "settings", e));
            menus.add(k, menu);
        }
        s.add("rootcontent", expand(s.get("rootcontent_id"), r, 0));
        // A device without a key gets one, and sends it back on every later call.
        String key = opt(r.q.get("virtual_user_key"));
        // token() gives 32 hex digits; the last 16 form the new key, for example "vu" followed by
        // 16 hex digits.
        s.addProperty("virtual_user_key", key != null ? key : "vu" + token().substring(16));
        return s;
    }

    static JsonObject appSettings(String id) {
        // String.valueOf turns a missing id into "null", which is then looked up like any other
        // key.
        JsonObject s = so("settings").getAsJsonObject(String.valueOf(id));
        if (s == null) throw new E(404, "unknown_app");
        return s;
    }

    /** The contents that the app's menus open, for its offline copy. */
    static Object pages(String app, Req r) {
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (String k : new String[]{"main", "hot"})
            for (JsonElement e : appSettings(app).getAsJsonObject("menus").getAsJsonArray(k)) {
                String c = s(e.getAsJsonObject(), "content_id");
                // A content id that appears in both menus, or twice in one, is expanded only once,
                // with main menu entries first.
                if (!c.isEmpty() && seen.add(c)) out.add(expand(new JsonPrimitive(c), r, 0));
            }
        return out;
    }

    static Object apps(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sa("apps")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            // Lists only apps whose parent_app_id equals the query value.
            if (!s(a, "parent_app_id").equals(r.q.get("parent_app_id"))) continue;
            String k = "follow:content:" + s(a, "rootcontent_id");
            a.addProperty("isFollowing", has(k, r));
            // Like mark(): the seeded num_follows plus the users who follow the app's root
            // content.
            a.addProperty("num_follows", a.get("num_follows").getAsInt() + count(k));
            // maincolor is expected to look like "#7B1E3A". Dropping the first character and
            // lowercasing gives "7b1e3a", a name image() can draw.
            a.addProperty("appimage", img(s(a, "maincolor").substring(1).toLowerCase()));
            a.addProperty("appicon", s(a, "appimage"));
            out.add(a);
        }
        return out;
    }

    static Object content(String[] s, Req r) {
        // "contents/pool" takes its node from parent_id, while "content" and "contents/group" take
        // it from id.
        boolean pool = s.length > 1 && s[1].equals("pool");
        JsonObject c = expand(new JsonPrimitive(String.valueOf(r.q.get(pool ? "parent_id" : "id"))), r, 0);
        String type = opt(r.q.get("type"));
        // On the plain "content" path, a type parameter must match the node's own type or the
        // answer is 404.
        if (c == null || s.length == 1 && type != null && !type.equals(s(c, "type"))) throw new E(404, "not_found");
        // On the group and pool paths, the type filters subcontent instead. The filtered entries
        // are already expanded copies from expand.
        if (s.length > 1 && type != null) { // a group answers with its items of the asked type
            JsonArray sub = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("subcontent")) if (s(e.getAsJsonObject(), "type").equals(type)) sub.add(e);
            c.add("subcontent", sub);
        }
        return c;
    }

    /** A copy of the node with its items (an id in "subcontent" stands for that node) and this user's marks. */
    static JsonObject expand(JsonElement ref, Req r, int depth) {
        // ref may be a subcontent object or a bare id. An unknown id, or a null ref, gives null,
        // and the caller drops that entry.
        JsonObject n = ref == null ? null : contents.get(ref.isJsonObject() ? s(ref.getAsJsonObject(), "id") : ref.getAsString());
        if (n == null) return null;
        n = n.deepCopy();
        String id = s(n, "id");
        // Each mark sets a 0/1 flag for the caller and adds the marking users to the seeded count.
        mark(n, "liked", "num_likes", "like:content:" + id, r);
        mark(n, "following", "num_follows", "follow:content:" + id, r);
        // mark() stores following as 0 or 1; here it is turned into a boolean.
        n.addProperty("following", n.get("following").getAsInt() == 1);
        mark(n, "participated", null, "participate:content:" + id, r);
        // Group items that can be voted on keep their vote state inside their voting object.
        if (n.has("voting")) mark(n.getAsJsonObject("voting"), "voted", "count", "vote:contentgroupitem:" + id, r);
        JsonArray sub = new JsonArray();
        // Stops descending at depth 4. Nodes at that depth come back with an empty subcontent
        // list, which also ends any loop of ids in the seed.
        if (depth < 4) for (JsonElement e : n.getAsJsonArray("subcontent")) {
            JsonObject c = expand(e, r, depth + 1);
            if (c != null) sub.add(c);
        }
        n.add("subcontent", sub);
        return n;
    }

    static void mark(JsonObject o, String flag, String count, String key, Req r) {
        o.addProperty(flag, has(key, r) ? 1 : 0);
        // Example: a seeded num_likes of 12 with two users in the like set gives 14. If the object
        // has no count field, counting starts from 0.
        if (count != null) o.addProperty(count, (o.has(count) ? o.get(count).getAsInt() : 0) + count(key));
    }

    /** like, follow, participate (POST sets, DELETE removes) and vote (once). The count includes the seed's. */
    static Object interact(String[] s, String id, Req r) {
        r.need();
        boolean vote = s[1].equals("vote");
        // Post likes and "participate/participate" act on posts; the other paths act on content
        // nodes.
        JsonObject target = s[0].matches("post|participate") ? find(posts, "id", id) : contents.get(String.valueOf(id));
        if (target == null || vote && !target.has("voting")) return obj("error", "not_found");
        // The key repeats the path in the order action:kind:id, for example "like:post:107".
        // decorate and expand read the same keys.
        Set<String> set = marks.computeIfAbsent(s[1] + ":" + s[0] + ":" + id, k -> new HashSet<>());
        boolean on = !r.method.equals("DELETE");
        // The check runs before the method is looked at, so a vote can be neither changed nor
        // withdrawn once made.
        if (vote && set.contains(r.uid())) return obj("error", "already_voted");
        if (on) set.add(r.uid());
        else set.remove(r.uid());
        JsonObject base = vote ? target.getAsJsonObject("voting") : target;
        // The count field is named after the action, for example num_likes or num_follows. A
        // missing field counts as 0, so the answer is just the number of marking users.
        JsonElement seedCount = base.get(vote ? "count" : "num_" + s[1] + "s");
        return obj("action", (on ? "" : "un") + s[1], "count", (seedCount == null ? 0 : seedCount.getAsInt()) + set.size());
    }

    static Object weather(Req r) {
        // Places are looked up by the lowercased q parameter.
        JsonObject w = so("weather").getAsJsonObject(String.valueOf(r.q.get("q")).toLowerCase());
        if (w == null) throw new E(404, "unknown_place");
        w = w.deepCopy();
        // The tz entry only serves to compute local time and is removed from the answer.
        ZonedDateTime t = ZonedDateTime.now(ZoneId.of(w.remove("tz").getAsString()));
        // The English locale keeps day and month names in English in the RFC 822 form.
        w.addProperty("local_time_rfc822", t.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH)));
        w.addProperty("local_epoch", String.valueOf(t.toEpochSecond()));
        w.addProperty("local_tz_offset", t.format(DateTimeFormatter.ofPattern("Z")));
        return obj("current_weather", w);
    }

    /** Share links: c/{content}, p/{post}, e/{app}/{hot menu index} (a menu entry), {app id}. */
    static JsonObject resolve(String url, Req r) {
        // Example: a link ending "e/12/2" gives type "e", app "12" and menu index 2. A link with
        // only digits has no type group.
        Matcher m = Pattern.compile("linkshare\\.example/(?:([cpe])/)?([0-9]+)(?:/([0-9]+))?").matcher(String.valueOf(url));
        if (!m.find()) throw new E(404, "unknown_url");
        // A missing type group becomes the text "null", which marks a link to an app.
        String t = String.valueOf(m.group(1)), id = m.group(2);
        if (t.equals("e")) {
            JsonArray hot = appSettings(id).getAsJsonObject("menus").getAsJsonArray("hot");
            // Without an index the first hot menu entry is used. An index past the end answers
            // 404.
            int i = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
            if (i >= hot.size()) throw new E(404, "unknown_url");
            JsonObject e = hot.get(i).getAsJsonObject().deepCopy();
            // contenttype repeats the menu entry's pagetype.
            e.add("contenttype", e.get("pagetype"));
            e.addProperty("app_id", id);
            return obj("settings", e);
        }
        JsonElement o = t.equals("c") ? expand(new JsonPrimitive(id), r, 0) : t.equals("p") ? decorate(find(posts, "id", id), r) : null;
        // Only links without a type letter are matched against the seeded apps.
        for (JsonElement a : sa("apps")) if (t.equals("null") && s(a.getAsJsonObject(), "id").equals(id)) o = a;
        if (o == null) throw new E(404, "not_found");
        return obj("type", t.equals("c") ? "content" : t.equals("p") ? "post" : "app", "object", o);
    }

    // ---- posts

    static JsonObject decorate(JsonObject p, Req r) {
        // Every caller that shows a post goes through here, so an unknown post id answers 404.
        if (p == null) throw new E(404, "not_found");
        p = p.deepCopy();
        mark(p, "liked", "num_likes", "like:post:" + s(p, "id"), r);
        mark(p, "participated", null, "participate:participate:" + s(p, "id"), r);
        // num_comments is computed from the comments array rather than stored.
        p.addProperty("num_comments", p.getAsJsonArray("comments").size());
        return p;
    }

    /** Newest first, ten a page; "before" and "since" page by post id, as the paging links say. Without a
     *  container: the posts of the boards. */
    static Object postsList(Req r, String container, String path) {
        // With no container the list covers the posts whose container_id belongs to a seeded
        // board.
        container = opt(container);
        String q = opt(r.q.get("q")), before = opt(r.q.get("before")), since = opt(r.q.get("since"));
        boolean featured = "1".equals(r.q.get("featured"));
        Set<String> boards = new HashSet<>();
        for (JsonElement b : sa("boards")) boards.add(s(b.getAsJsonObject(), "container_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            long id = p.get("id").getAsLong();
            if (container != null ? !s(p, "container_id").equals(container) : !boards.contains(s(p, "container_id"))) continue;
            // Pending posts, those waiting for moderation, are never listed. featured=1 keeps only
            // posts that have a featured field.
            if (s(p, "status").equals("pending") || featured && !p.has("featured")) continue;
            // q is matched case-insensitively against the description and content title together.
            if (q != null && !(s(p, "description") + s(p, "content_title")).toLowerCase().contains(q.toLowerCase())) continue;
            // before and since are exclusive id bounds and may be combined.
            if (before == null || id < Long.parseLong(before)) if (since == null || id > Long.parseLong(since)) list.add(decorate(p, r));
        }
        list.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        // Ten posts a page. With since, the ten oldest of the newer posts are kept. Example: for
        // posts 101 to 130, since=105 gives 115 down to 106, and before=120 gives 119 down to 110.
        if (list.size() > 10) list = since != null ? list.subList(list.size() - 10, list.size()) : list.subList(0, 10);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        // The paging links repeat the filters. Their "com/" segment is removed again by serve's
        // path normalization.
        String base = PULL + "com/" + path + (container != null ? "container_id=" + container + "&" : "") + (featured ? "featured=1&" : "") + (q != null ? "q=" + q + "&" : "");
        // When the page is empty, the links carry the bounds that were asked for, or "0" when
        // there were none.
        String first = list.isEmpty() ? since : s(list.get(0), "id"), last = list.isEmpty() ? before : s(list.get(list.size() - 1), "id");
        return obj("posts", out, "paging", obj("before", base + "before=" + (last != null ? last : "0") + "&", "since", base + "since=" + (first != null ? first : "0") + "&"));
    }

    static Object timeline(Req r) {
        JsonArray out = new JsonArray();
        String container = opt(r.q.get("container_id"));
        // Seeded timeline content comes first, followed by the container's first page of posts,
        // both as typed objects. Without a container_id there is no content and the posts are the
        // boards' posts.
        for (JsonElement id : arr(container == null ? null : so("timeline").get(container))) out.add(obj("type", "content", "object", expand(id, r, 0)));
        for (JsonElement p : ((JsonObject) postsList(r, container, "timeline/index.php?")).getAsJsonArray("posts")) out.add(obj("type", "post", "object", p));
        return obj("objects", out);
    }

    /** A text post (questions, uploadText) or, with a "file" part, a picture post. */
    static Object create(Req r) {
        JsonObject u = r.need();
        // The container id is required, and either a file or a description that is not blank must
        // be given.
        String c = opt(r.p("container_id")), text = r.p("description");
        byte[] file = r.files.get("file");
        if (c == null) throw new E(400, "No container given");
        if (file == null && (text == null || text.trim().isEmpty())) throw new E(400, "No description given");
        String id = String.valueOf(++seq);
        JsonObject p = obj("id", id, "container_id", c, "type", file != null ? "PIC" : "TXT", "description", text == null ? "" : text, "content_title", r.p("content_title"),
                "app_id", r.p("app_id"), "user_id", u.get("id"), "user_screenname", u.get("screenname"), "user_image", u.get("profile_image"));
        if (file != null) {
            // The bytes are stored under the name that the content URL below points to, so image()
            // can later serve the upload.
            images.put("p" + id + ".jpg", file);
            p.addProperty("content", PULL + "img/p" + id + ".jpg");
        }
        // Posts in a moderated container start as pending and stay out of lists until
        // "container/moderate" publishes them.
        for (JsonElement m : sa("moderated")) if (m.getAsString().equals(c)) p.addProperty("status", "pending");
        // post() fills in defaults on this same object, so the string returned below already
        // includes them. content is already set for pictures, so post() keeps the upload's URL.
        posts.add(post(p));
        return p.toString();
    }

    // ---- channels and messages

    static JsonObject channel(String ch) {
        // Gives the seeded channel object itself; callers that change it make a copy first.
        for (JsonElement c : sa("channels")) if (s(c.getAsJsonObject(), "channel").equals(ch)) return c.getAsJsonObject();
        throw new E(404, "unknown_channel");
    }

    static Object channels(String parent) {
        JsonArray out = new JsonArray();
        // An empty parent lists the top-level channels, whose parentchannelid is missing or empty.
        for (JsonElement c : sa("channels")) if (s(c.getAsJsonObject(), "parentchannelid").equals(parent)) out.add(c);
        return obj("objects", out);
    }

    static JsonArray channelMessages(String ch, Req r, boolean newestFirst) {
        // Called only for its check: an unknown channel answers 404.
        channel(ch);
        List<JsonObject> list = new ArrayList<>();
        // Only top-level messages carry a channel, so replies are left out. They arrive oldest
        // first, in the order they were added.
        for (JsonObject m : messages) if (ch.equals(s(m, "channel"))) list.add(showMessage(m, r));
        if (newestFirst) Collections.reverse(list);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    static JsonObject showMessage(JsonObject m, Req r) {
        JsonObject o = m.deepCopy();
        String id = s(m, "id");
        // Score is the seeded score plus upvotes minus downvotes. vote is 1, -1 or 0 for the
        // caller.
        o.addProperty("score", (m.has("score") ? m.get("score").getAsInt() : 0) + count("upvote:" + id) - count("downvote:" + id));
        o.addProperty("vote", has("upvote:" + id, r) ? 1 : has("downvote:" + id, r) ? -1 : 0);
        int replies = 0;
        for (JsonObject x : messages) if (id.equals(s(x, "parentid"))) replies++;
        o.addProperty("replies", replies);
        // How far the writer was from the reader, in the words the message views translate.
        double la = num(r.q.get("lat")), lo = num(r.q.get("long")), ma = num(s(m, "lat")), mo = num(s(m, "long"));
        // Degrees are turned into kilometres with about 111.2 km per degree, shrinking longitude
        // by the cosine of the reader's latitude. A position of exactly 0,0 on either side counts
        // as unknown and gives "somewhere". Example: reader and writer 0.02 degrees of latitude
        // apart are about 2.2 km apart, which gives "close".
        double km = la == 0 && lo == 0 || ma == 0 && mo == 0 ? 1e9 : 111.2 * Math.hypot(la - ma, (lo - mo) * Math.cos(Math.toRadians(la)));
        o.addProperty("distance", km < 0.1 ? "here" : km < 1 ? "very close" : km < 5 ? "close" : km < 25 ? "around" : "somewhere");
        return o;
    }

    static Object thread(String[] s, Req r) {
        JsonObject top = null;
        // Needs at least four segments. If several messages match, the last one wins.
        for (JsonObject m : messages) if (s.length > 3 && s[2].equals(s(m, "channel")) && s[3].equals(s(m, "messagekey"))) top = m;
        if (top == null) throw new E(404, "unknown_message");
        JsonArray replies = new JsonArray();
        for (JsonObject m : messages) if (s(top, "id").equals(s(m, "parentid"))) replies.add(showMessage(m, r));
        return obj("message", showMessage(top, r), "replies", replies);
    }

    /** A new message in a channel or, with the key of one, a reply to it. */
    static Object send(Req r) {
        JsonObject u = r.need();
        // String.valueOf turns a missing channel into "null", which channel() then rejects with
        // 404.
        String ch = String.valueOf(r.p("channel")), text = r.p("message"), key = opt(r.p("messagekey"));
        channel(ch);
        if (text == null || text.trim().isEmpty()) throw new E(400, "No message given");
        JsonObject parent = null;
        // A messagekey names the thread to reply to. Without one, the message starts a new thread.
        for (JsonObject m : messages) if (ch.equals(s(m, "channel")) && s(m, "messagekey").equals(key)) parent = m;
        if (key != null && parent == null) throw new E(404, "unknown_message");
        // Position comes from the query only. A missing or unparsable lat or long becomes 0, which
        // counts as unknown distance.
        JsonObject m = obj("message", text, "color", r.p("color"), "app_id", r.p("app_id"), "lat", num(r.q.get("lat")), "long", num(r.q.get("long")),
                "user_id_from", u.get("id"), "user_from_screenname", u.get("screenname"), "user_from_image", u.get("profile_image"));
        message(m, ch, parent);
        // Only new top-level messages are pushed to live subscribers; replies are not.
        if (parent == null) live(ch, m);
        return m.toString();
    }

    // ---- live chat: Pusher's WebSocket service (wss://ws.pusherapp.com/app/{key}), the messages its client sends

    static final Map<String, Set<OutputStream>> subscribers = new HashMap<>();

    /** After the RFC 6455 handshake: connection established, then subscribe, ping and close. */
    static void pusher(Socket sock, InputStream in, String wsKey, String target) throws Exception {
        OutputStream o = sock.getOutputStream();
        // The accept value is the Base64 of the SHA-1 of the client key joined with the fixed GUID
        // from RFC 6455.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((wsKey + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(ISO_8859_1));
        o.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n").getBytes(ISO_8859_1));
        System.out.println("GET " + target + " -> 101 (websocket)");
        // A timeout of 0 means reads wait without limit, so an idle subscriber is not dropped.
        sock.setSoTimeout(0); // the client pings only after 120 s without messages
        // socket_id is two random numbers joined by a dot. activity_timeout is in seconds.
        frame(o, 1, event("pusher:connection_established", null, obj("socket_id", RND.nextInt(1 << 30) + "." + RND.nextInt(1 << 30), "activity_timeout", 120)));
        try {
            for (int op = in.read(); op >= 0; op = in.read()) {
                // The low 7 bits of the second byte give the length. 126 means a 2-byte length
                // follows and 127 means an 8-byte length follows, read big-endian below.
                int len = in.read() & 127, n = len == 126 ? 2 : len == 127 ? 8 : 0;
                // len holds the marker 126 or 127 at this point and must be cleared before the
                // length bytes are shifted in.
                if (n > 0) len = 0;
                for (int i = 0; i < n; i++) len = len << 8 | in.read();
                byte[] mask = in.readNBytes(4), data = in.readNBytes(len); // client frames are always masked
                // Unmasking XORs each byte with the four mask bytes in turn.
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                // A close frame is echoed with its data, then the loop ends and the socket is
                // closed.
                if ((op & 15) == 8) {
                    frame(o, 8, data);
                    return;
                }
                // Only text frames carry Pusher messages; pings, pongs and continuation frames are
                // skipped.
                if ((op & 15) != 1) continue;
                JsonObject m = new JsonParser().parse(new String(data, UTF_8)).getAsJsonObject();
                if (s(m, "event").equals("pusher:ping")) frame(o, 1, event("pusher:pong", null, new JsonObject()));
                if (!s(m, "event").equals("pusher:subscribe")) continue;
                String ch = s(m.getAsJsonObject("data"), "channel");
                // This connection's output stream is stored under the channel name, under the
                // class lock because live() reads the map during request handling.
                synchronized (Server.class) { subscribers.computeIfAbsent(ch, k -> new HashSet<>()).add(o); }
                frame(o, 1, event("pusher_internal:subscription_succeeded", ch, new JsonObject()));
            }
        } finally {
            // However the connection ends, this stream is removed from every channel so live()
            // stops writing to it.
            synchronized (Server.class) { for (Set<OutputStream> set : subscribers.values()) set.remove(o); }
        }
    }

    /** A stored chat message goes out as the channel's new_message event to each client subscribed to it. */
    static void live(String ch, JsonObject m) {
        // Iterates over a copy, so a failing subscriber can be removed during the loop.
        for (OutputStream o : new ArrayList<>(subscribers.getOrDefault(ch, Collections.emptySet())))
            try { frame(o, 1, event("new_message", ch, m)); } catch (IOException e) { subscribers.get(ch).remove(o); }
    }

    /** A Pusher message: its data is a JSON string. */
    static byte[] event(String name, String ch, JsonObject data) {
        // Pusher puts the payload JSON into data as a string, so it is serialized twice.
        JsonObject e = obj("event", name, "data", data.toString());
        if (ch != null) e.addProperty("channel", ch);
        return e.toString().getBytes(UTF_8);
    }

    /** One unmasked, unfragmented frame (1 text, 8 close). */
    static void frame(OutputStream o, int op, byte[] b) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        // The first byte has the FIN bit (0x80) and the opcode. Frames sent by the server are not
        // masked.
        f.write(0x80 | op);
        // Lengths below 126 fit in one byte, lengths below 65536 use marker 126 and two bytes, and
        // larger ones use marker 127 and eight bytes, of which only the low four are set here.
        if (b.length < 126) f.write(b.length);
        else if (b.length < 65536) f.write(new byte[]{126, (byte) (b.length >> 8), (byte) b.length});
        else f.write(new byte[]{127, 0, 0, 0, 0, (byte) (b.length >> 24), (byte) (b.length >> 16), (byte) (b.length >> 8), (byte) b.length});
        f.write(b);
        // Locking on the stream keeps the frame whole when a request thread in live() and the
        // socket's own thread in pusher() write at the same time.
        synchronized (o) {
            o.write(f.toByteArray());
            o.flush();
        }
    }

    static Object vote(String dir, Req r) {
        r.need();
        JsonObject m = find(messages, "id", r.p("id"));
        if (m == null) return obj("error", "not_found");
        // Clears any opposite vote first, so a user holds at most one direction. Voting the same
        // way again changes nothing.
        marks.computeIfAbsent((dir.equals("upvote") ? "downvote:" : "upvote:") + s(m, "id"), k -> new HashSet<>()).remove(r.uid());
        marks.computeIfAbsent(dir + ":" + s(m, "id"), k -> new HashSet<>()).add(r.uid());
        // Example: a seeded score of 3, with this user switching from down to up, goes from 2 to
        // 4.
        return obj("action", dir, "count", showMessage(m, r).get("score").getAsInt());
    }

    // ---- account, orders, flags, clicks

    static Object oauth(String what, Req r) {
        JsonElement secret = so("clients").get(String.valueOf(r.p("client_id")));
        if (!r.method.equals("POST")) throw new E(405, "method_not_allowed");
        // The client id and secret must match the seed's clients table. A mismatch answers 200
        // with invalid_client rather than an HTTP error status.
        if (secret == null || !secret.getAsString().equals(r.p("client_secret"))) return obj("error", "invalid_client");
        if (what.equals("registerByExternalOAuth")) // the login services' tokens cannot be checked from here
            return obj("error", "invalid_grant", "errors", obj("username", arr(new JsonPrimitive("The " + r.p("service") + " login could not be verified"))));
        if (what.equals("register")) return register(r);
        if ("refresh_token".equals(r.p("grant_type"))) {
            // Removing the token consumes it, so it cannot be used again even when the answer is
            // invalid_grant.
            String uid = refresh.remove(String.valueOf(r.p("refresh_token")));
            return uid != null && users.containsKey(uid) ? issue(uid) : obj("error", "invalid_grant", "error_description", "Refresh token is invalid or used");
        }
        if (!"password".equals(r.p("grant_type"))) return obj("error", "unsupported_grant_type", "error_description", "Unsupported grant type");
        String name = opt(r.p("username")), pw = r.p("password");
        if (name == null || pw == null || pw.isEmpty()) return obj("error", "invalid_request");
        // Usernames are compared in lower case; register stores them lowercased.
        JsonObject u = find(new ArrayList<>(users.values()), "username", name.toLowerCase());
        return u != null && s(u, "password").equals(hash(pw)) ? issue(s(u, "id")) : obj("error", "invalid_grant");
    }

    /** The checks and messages that Session.registerUser knows. */
    static Object register(Req r) {
        JsonObject errors = new JsonObject();
        // A missing username becomes "null", which fails the email pattern.
        String screen = r.p("screenname"), name = String.valueOf(r.p("username")).toLowerCase(), pw = r.p("password");
        List<JsonObject> all = new ArrayList<>(users.values());
        if (screen == null || screen.trim().isEmpty()) err(errors, "screenname", "No screenname given");
        else if (screen.length() < 5) err(errors, "screenname", "Screenname should be at least 5 chars long");
        else if (find(all, "screenname", screen) != null) err(errors, "screenname", "Screenname allready exists");
        // Requires one "@" and a dot after it, with no spaces and no further "@".
        if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) err(errors, "username", "Invalid email address");
        else if (find(all, "username", name) != null) err(errors, "username", "Email allready exists");
        if (pw == null || pw.isEmpty()) err(errors, "password", "A password is required");
        else if (pw.length() < 5) err(errors, "password", "Password should be at least 5 chars long");
        // These fields are checked only when they were sent; when sent, they must not be blank.
        for (String k : new String[]{"firstname", "lastname", "phonenumber"})
            if (r.f.containsKey(k) && r.f.get(k).trim().isEmpty()) err(errors, k, k.equals("phonenumber") ? "No phonenumber given" : "A " + k + " is required");
        // errors maps each failing field to an array of messages, and nothing is stored in that
        // case.
        if (errors.size() > 0) return obj("error", "invalid_request", "errors", errors);
        String id = String.valueOf(++seq);
        // The id is stored as a number, while the users map is keyed by its string form; find and
        // s() compare both as strings.
        JsonObject u = obj("id", Long.parseLong(id), "username", name, "screenname", screen, "password", hash(pw), "profile_image", img("2a7b6f"));
        for (String k : new String[]{"firstname", "lastname", "gender", "phonenumber"}) if (r.f.containsKey(k)) u.addProperty(k, r.f.get(k));
        users.put(id, u);
        // A successful registration logs the user in at once with a fresh token pair.
        return issue(id);
    }

    static JsonObject issue(String uid) {
        String access = token(), ref = token();
        // Access tokens expire after one hour, matching expires_in.
        tokens.put(access, obj("uid", uid, "exp", System.currentTimeMillis() + 3600_000L));
        refresh.put(ref, uid);
        return obj("access_token", access, "expires_in", 3600, "token_type", "bearer", "refresh_token", ref);
    }

    static JsonObject user(JsonObject u, boolean withPosts) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        // email repeats the username, which register requires to be an email address.
        o.add("email", u.get("username"));
        JsonArray mine = new JsonArray();
        for (JsonObject p : posts) if (withPosts && s(p, "user_id").equals(s(u, "id"))) mine.add(p);
        if (withPosts) o.add("posts", mine);
        return o;
    }

    static Object photo(Req r) {
        JsonObject u = r.need();
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) throw new E(400, "No file given");
        images.put("u" + r.uid() + ".jpg", file);
        // The "?v=" number changes with each upload, so clients load the new picture instead of a
        // cached one.
        u.addProperty("profile_image", PULL + "img/u" + r.uid() + ".jpg?v=" + (++seq));
        return user(u, false);
    }

    static Object order(Req r) {
        JsonObject u = r.need(), o;
        // A missing or malformed order, including one that is not a JSON object, answers 400.
        try { o = new JsonParser().parse(String.valueOf(r.p("order"))).getAsJsonObject(); } catch (RuntimeException e) { throw new E(400, "No order given"); }
        o.addProperty("id", String.valueOf(++seq));
        o.addProperty("user_id", s(u, "id"));
        o.add("user_name", u.get("screenname"));
        o.addProperty("app_id", r.q.get("app_id"));
        o.addProperty("created", now());
        // Every new order starts as not delivered.
        o.addProperty("delivered", false);
        orders.add(o);
        return o.toString();
    }

    /** Reports of posts (also broken images, by GET flags/index.php) and of channel messages. */
    static Object flag(Req r) {
        // object_type defaults to "post", which takes its id from post_id; other types use
        // object_id and are looked up among the messages.
        String type = r.p("object_type") != null ? r.p("object_type") : "post", id = r.p(type.equals("post") ? "post_id" : "object_id");
        if (find(type.equals("post") ? posts : messages, "id", id) == null) throw new E(404, "not_found");
        // A flag sent to the flags path records its reason as image_loading_error.
        flags.add(obj("object_type", type, "object_id", id, "reason", r.path.startsWith("/flags") ? "image_loading_error" : r.p("reason"), "user_id", r.uid()));
        return obj("flagged", id).toString();
    }

    static Object click(String ad, Req r) {
        // Only ad keys that appear on a post are counted.
        if (find(posts, "adkey", ad) == null) throw new E(404, "unknown_ad");
        // count defaults to one click and is truncated to an integer of at least 1. Example:
        // count=3 adds 3, and no count adds 1.
        clicks.merge(ad, (int) Math.max(1, num(r.q.get("count"))), Integer::sum);
        return obj("adkey", ad, "clicks", clicks.get(ad)).toString();
    }

    // ---- streams

    /** A seeded stream's URL, answered as an ICY server answers "Icy-MetaData: 1": METAINT bytes of (silent) audio,
     *  then one metadata block, a length byte (in 16-byte units) and StreamTitle='<the seed's now_playing>'; padded with zeros. */
    static class Icy {
        static final int METAINT = 8192;
        final byte[] body;

        Icy(String title) {
            byte[] text = ("StreamTitle='" + title + "';").getBytes(UTF_8);
            // Worked size: for a title of "Jazz", "StreamTitle='Jazz';" is 19 bytes, which rounds
            // up to two 16-byte units, so the body is 8192 + 1 + 32 = 8225 bytes.
            body = new byte[METAINT + 1 + (text.length + 15) / 16 * 16];
            // The length byte counts 16-byte units. The zero bytes around the text form the silent
            // audio and the padding.
            body[METAINT] = (byte) ((text.length + 15) / 16);
            System.arraycopy(text, 0, body, METAINT + 1, text.length);
        }
    }

    static Icy stream(Req r) {
        for (JsonObject c : contents.values())
            if (s(c, "type").equals("audiostreams") && s(c, "content").equals("https://" + r.host + r.path)) return new Icy(s(c, "now_playing"));
        throw new E(404, "not_found");
    }

    // ---- images and pages

    /** Uploaded pictures, or a plain square of the colour its name gives (e.g. img/7b1e3a.png, a post's img/7b1e3a-p107.png). */
    static Object image(String name) throws IOException {
        // Uploaded pictures are served under exactly the name they were stored with.
        if (images.containsKey(name)) return images.get(name);
        // Other names must be six lowercase hex digits, an optional "-p" and post number, then
        // ".png".
        if (!name.matches("[0-9a-f]{6}(-p[0-9]+)?\\.png")) throw new E(404, "not_found");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Fills all 64 × 64 pixels with the colour from the first six hex digits. A "-p" suffix
        // does not change the colour.
        for (int x = 0; x < 64 * 64; x++) img.setRGB(x % 64, x / 64, Integer.parseInt(name.substring(0, 6), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String page(String title, String body) {
        // Only the title is escaped here. The caller must pass a body that is already HTML or
        // already escaped.
        return "<html><head><meta charset=utf-8><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    // ---- helpers

    static JsonObject obj(Object... kv) {
        // Arguments alternate key and value. Null becomes JSON null, numbers and booleans keep
        // their types, and any other object is stored as its string form.
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray arr(JsonElement e) {
        // A single element is wrapped in a one-item array, and null gives an empty array.
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (e != null) a.add(e);
        return a;
    }

    static JsonObject so(String k) { return seed.getAsJsonObject(k); }

    static JsonArray sa(String k) { return seed.getAsJsonArray(k); }

    static String img(String colour) { return PULL + "img/" + colour + ".png"; }

    static void err(JsonObject errors, String field, String msg) { errors.add(field, arr(new JsonPrimitive(msg))); }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        // Compares through s(), so a numeric id such as 1042 matches the string "1042". The first
        // match is returned.
        for (JsonObject o : list) if (s(o, key).equals(value)) return o;
        return null;
    }

    /**
     * Replaces a value that is missing, empty or not a primitive, and leaves any other value
     * alone.
     */
    static void def(JsonObject o, String k, String v) { if (s(o, k).isEmpty()) o.addProperty(k, v); }

    /**
     * Absent keys, JSON null and non-primitive values all read as "". Numbers read as their string
     * form.
     */
    static String s(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : ""; }

    /**
     * The text "null" counts as absent, as String.valueOf(null) and some clients produce it.
     */
    static String opt(String v) { return v == null || v.isEmpty() || v.equals("null") ? null : v; }

    /**
     * A null or unparsable value gives 0.
     */
    static double num(String v) { try { return Double.parseDouble(v); } catch (RuntimeException e) { return 0; } }

    /**
     * Requests without a user have uid "", so they match no mark.
     */
    static boolean has(String key, Req r) { return marks.getOrDefault(key, Collections.emptySet()).contains(r.uid()); }

    static int count(String key) { return marks.getOrDefault(key, Collections.emptySet()).size(); }

    static String now() { return LocalDateTime.now(ZoneOffset.UTC).withNano(0).toString().replace('T', ' '); }

    /**
     * 128 random bits written as 32 hex digits, padded with zeros.
     */
    static String token() { return String.format("%032x", new java.math.BigInteger(128, RND)); }

    /**
     * Only "&" and "<" are replaced, enough for text placed between tags.
     */
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;"); }

    static String hash(String pw) {
        // The digest is written as 64 hex digits, padded with zeros so leading zero bytes are
        // kept.
        try { return String.format("%064x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-256").digest(pw.getBytes(UTF_8)))); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    /** Keys ending in "_en" replace their German twin when the caller asks for English. */
    static void localize(JsonElement e, boolean en) {
        // Arrays are walked element by element, and objects key by key below.
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) localize(c, en);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        // Iterates over a copy of the keys because entries are removed and renamed during the
        // loop. Example: {"title":"Wetter","title_en":"Weather"} becomes {"title":"Weather"} in
        // English and {"title":"Wetter"} otherwise.
        for (String k : new ArrayList<>(o.keySet())) {
            if (!k.endsWith("_en")) localize(o.get(k), en);
            else if (en) o.add(k.substring(0, k.length() - 3), o.remove(k));
            else o.remove(k);
        }
    }

    static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            // Pairs without "=" are dropped. A repeated key keeps its last value.
            String[] p = kv.split("=", 2);
            // If decoding fails, the raw key and value are kept.
            try { if (p.length == 2) into.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8")); }
            catch (Exception e) { into.put(p[0], p[1]); }
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        // Decoding as ISO-8859-1 maps each byte to one char and back unchanged, so binary file
        // parts survive the split.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            // Parts without a header block or a name, such as the preamble and the final "--", are
            // skipped.
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            // Drops the CRLF that comes before the next boundary.
            byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            // A filename in the part headers makes it a file. Other parts are read as UTF-8 text
            // fields.
            if (part.substring(0, h).contains("filename=")) r.files.put(name.group(1), value);
            else r.f.put(name.group(1), new String(value, UTF_8));
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads up to the line feed and drops any carriage return, so lines may end in CRLF or LF.
        for (int ch = in.read(); ch != '\n'; ch = in.read()) {
            // A stream that ends mid-line throws, which ends this connection in serve.
            if (ch < 0) throw new EOFException();
            if (ch != '\r') line.write(ch);
        }
        return line.toString(UTF_8);
    }
}
