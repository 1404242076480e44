/*
 * Stand-in for the app's servers: the catalog server (catalog.example: categories, items, search,
 * comments, likes, views and the item files), the ad-config server (adconfig.example) and the push
 * server (push.example). The app reaches them through the JVM's HTTP proxy setting, which points
 * here, so requests arrive in absolute form and are routed on host + path + query. The data comes
 * from /example/catalog.json; likes, views, comments and notifications live in memory while it runs.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the catalog once from the bundled JSON, expanding each category's templates into numbered
 * items with derived counters and seeding comments, then binds an HTTP server to a free loopback
 * port that start() launches and useAsProxy() advertises to the JVM. Each request is recorded and
 * its query and JSON body are merged into one parameter map, with body keys overwriting query
 * keys. The request is then routed while holding the instance lock, so the in-memory lists change
 * one request at a time. A null route gives 404, and a JSON or argument error gives 400.
 */
public class StubServer {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> items = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final JSONArray categories;
    private JSONObject adConfig;

    private StubServer() throws IOException, JSONException {
        JSONObject data = new JSONObject(readCatalog());
        categories = data.getJSONArray("categories");
        adConfig = data.getJSONObject("adconfig");
        JSONArray posts = data.getJSONArray("posts");
        for (int c = 0; c < posts.length(); c++) {
            JSONObject cat = posts.getJSONObject(c);
            JSONArray templates = cat.getJSONArray("templates");
            int n = templates.length();
            for (int i = 0; i < cat.getInt("count"); i++) {
                JSONObject t = templates.getJSONObject(i % n);
                String name = t.getString("name") + (i < n ? "" : " " + (i / n + 1));
                String url = "http://catalog.example/files/" + name.toLowerCase().replaceAll("[^a-z0-9]+", "-");
                int id = items.size() + 1;
                items.add(new JSONObject().put("post_id", "" + id).put("cat_id", cat.getString("cat_id"))
                        .put("name", name).put("description", t.getString("description"))
                        .put("version", t.getString("version")).put("image", url + ".png")
                        .put("thumbnail", url + "-thumb.png").put("file", url + ".zip")
                        .put("download", "" + (40 + id * 37 % 960)).put("post_like", "" + id * 7 % 50)
                        .put("views", "" + (100 + id * 53 % 4900)));
            }
        }
        JSONArray seeds = data.getJSONArray("comments");
        for (int s = 0; s < seeds.length(); s++) {
            JSONObject seed = seeds.getJSONObject(s);
            JSONArray texts = seed.getJSONArray("texts");
            for (int i = 0; i < seed.getInt("count"); i++) {
                addComment(seed.getString("pid"), "", "seed-" + i, texts.getString(i % texts.length()),
                        String.format("2024-05-0%d 10:%02d:00", s + 1, i));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start() {
        try {
            StubServer stub = new StubServer();
            stub.server.start();
            return stub;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized void setAdConfig(JSONObject config) {
        adConfig = config;
    }

    public void useAsProxy() {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "" + port());
        }
    }

    private static String readCatalog() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/example/catalog.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String query = uri.getRawQuery();
        String method = ex.getRequestMethod();
        requests.add(method + " http://" + host + uri.getRawPath() + (query == null ? "" : "?" + query));
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, String> p = parseQuery(query);
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                p.put(key, String.valueOf(body.get(key)));
            }
            synchronized (this) {
                Object result = route(method, host, uri.getPath(), p, body);
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = uri.getPath().endsWith(".png") ? "image/png" : "application/octet-stream";
                } else if (result != null) {
                    out = result.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                    out = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            out = ("{\"error\":" + JSONObject.quote("bad request: " + e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String method, String host, String path, Map<String, String> p, JSONObject body)
            throws JSONException {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (host.equals("catalog.example") && get && path.equals("/category.php")) {
            return p.containsKey("cat") ? page(select("cat_id", p.get("cat"), items), p) : categories;
        }
        if (host.equals("catalog.example") && get && path.startsWith("/files/") && path.length() > 7) {
            String name = path.substring(7);
            return name.endsWith(".png") ? PNG : ("stub file " + name + "\n").repeat(100).getBytes(StandardCharsets.UTF_8);
        }
        if (host.equals("catalog.example") && path.equals("/api.php")) {
            JSONObject item = select("post_id", p.get("pid"), items).stream().findFirst().orElse(null);
            if (post && p.containsKey("savecomment") && item != null) {
                if (p.getOrDefault("content", "").isBlank()) {
                    throw new IllegalArgumentException("empty comment");
                }
                return addComment(p.get("pid"), p.getOrDefault("parent_id", ""), p.getOrDefault("client_id", ""),
                        p.get("content"), LocalDateTime.now().format(DATE));
            }
            if (post && p.containsKey("reaction") && item != null) {
                int delta = switch (p.get("reaction")) {
                    case "like" -> 1;
                    case "unlike" -> -1;
                    default -> throw new IllegalArgumentException("reaction " + p.get("reaction"));
                };
                return item.put("post_like", "" + Math.max(0, Integer.parseInt(item.getString("post_like")) + delta));
            }
            if (post && "view".equals(p.get("postcount")) && item != null) {
                return item.put("views", "" + (Integer.parseInt(item.getString("views")) + 1));
            }
            if (get && p.containsKey("comment")) {
                List<JSONObject> newestFirst = select("post_id", p.get("pid"), comments);
                Collections.reverse(newestFirst);
                return page(newestFirst, p);
            }
            if (get && p.containsKey("s")) {
                JSONArray found = new JSONArray();
                for (JSONObject it : items) {
                    if (it.getString("name").toLowerCase().contains(p.get("s").toLowerCase())) {
                        found.put(it);
                    }
                }
                return found;
            }
        }
        if (host.equals("adconfig.example") && get && path.equals("/setting/admob/get_adsid.php")) {
            return adConfig;
        }
        if (host.equals("push.example") && post && path.equals("/api/notification")) {
            JSONObject note = new JSONObject(body.toString());
            if (!note.has("id")) {
                note.put("id", "" + (notifications.size() + 1));
            }
            notifications.add(note);
            return note;
        }
        return null;
    }

    private JSONObject addComment(String pid, String parentId, String clientId, String text, String date)
            throws JSONException {
        JSONObject comment = new JSONObject().put("comment_id", "" + (comments.size() + 1)).put("post_id", pid)
                .put("comment", text).put("comment_date", date).put("client_id", clientId)
                .put("parent_id", parentId).put("childs", new JSONArray());
        comments.add(comment);
        return comment;
    }

    private static List<JSONObject> select(String key, String value, List<JSONObject> from) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : from) {
            if (o.optString(key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** One page (from 1) of per_page entries; without per_page, all of them. */
    private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
        long per = p.containsKey("per_page") ? Integer.parseInt(p.get("per_page")) : all.size();
        long page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        JSONArray out = new JSONArray();
        for (long i = Math.max(0, (page - 1) * per); page >= 1 && i < Math.min(all.size(), page * per); i++) {
            out.put(all.get((int) i));
        }
        return out;
    }

    /** The last value wins when a key is named twice; a key without "=" has the value "". */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
