// Stand-in for the app's cloud, used for running and testing the app: accounts host, REST API, CBS XML API over HTTP(S).
package stubs.cloud;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/** All HTTP hosts of the cloud on one port (plus an optional HTTPS port); their paths do not collide. */
final class HttpApi implements HttpHandler {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String CBS = "/cbsrestendpoint/v1";
    private static final String[] ZONES = {"Pacific/Honolulu", "America/Anchorage", "America/Los_Angeles", "America/Phoenix",
        "America/Denver", "America/Chicago", "America/New_York", "America/Halifax", "America/St_Johns", "Europe/London",
        "Europe/Paris", "Australia/Sydney", "Pacific/Auckland"};
    /** Notification settings per product line (the decimal type code): name, display name, description. */
    /**
     * Notification settings per appliance type (decimal), as {name, displayName, description}.
     * A name is "{jid}.<appliance>.notification.<setting>": the app posts it as a preference with
     * {jid} replaced by the appliance's JID, and reads a preference back into the row whose name
     * holds its third and fourth dot-separated parts.
     */
    private static final Map<String, String[][]> NOTIFICATIONS = Map.of(
        "3", new String[][] {{"{jid}.fridge.notification.dooralarm", "Door Alarm", "A door was left open"},
                {"{jid}.fridge.notification.waterfilter", "Water Filter", "Replace it"},
                {"{jid}.fridge.notification.filterexpiration", "Filter Expiration", "The water filter is due"}},
        "7", new String[][] {{"{jid}.oven.notification.preheat", "Preheat Complete", "The oven is hot"},
                {"{jid}.oven.notification.timer", "Timer Done", "The cook timer finished"}},
        "6", new String[][] {{"{jid}.dishdrawer.notification.cyclecomplete", "Cycle Complete", "Washing finished"},
                {"{jid}.dishdrawer.notification.rinseagent", "Rinse Aid", "Refill"}},
        "1", new String[][] {{"{jid}.dryer.notification.cyclecomplete", "Cycle Complete", "Drying finished"},
                {"{jid}.dryer.notification.cleanfilter", "Clean Lint Filter", "Clean it"}},
        "13", new String[][] {{"{jid}.cooktop.notification.timer", "Kitchen Timer", "The kitchen timer finished"}});
    /** An API answer: HTTP status and JSON body. */
    record JsonReply(int code, JsonElement body) { }

    private final CloudStub c;
    private HttpServer plain;
    private HttpsServer secure;
    private ExecutorService pool;

    HttpApi(CloudStub cloud) { this.c = cloud; }

    void start(int httpPort, int httpsPort, javax.net.ssl.SSLContext tls) throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stub-http");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getLoopbackAddress();
        plain = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        if (httpsPort >= 0) {
            secure = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        }
        for (HttpServer s : secure == null ? List.of(plain) : List.of(plain, secure)) {
            s.createContext("/", this);
            s.setExecutor(pool);
            s.start();
        }
    }

    void stop() {
        if (plain != null) plain.stop(0);
        if (secure != null) secure.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    int httpPort() { return plain.getAddress().getPort(); }
    int httpsPort() { return secure == null ? -1 : secure.getAddress().getPort(); }

    // ------------------------------------------------------------------ helpers

    /** A JSON object from key/value pairs; values are JsonElements, strings, numbers or booleans (null values are left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonReply error(int code, String reason) {
        return new JsonReply(code, obj("kind", "error", "code", code, "reason", reason, "message", reason));
    }

    private static JsonReply ok(JsonElement body) { return new JsonReply(200, body); }
    private static JsonReply success() { return ok(obj("status", "success")); }
    private static JsonReply notFound() { return error(404, "Not found"); }

    static List<String> path(String p) {
        List<String> out = new ArrayList<>();
        for (String s : p.split("/")) if (!s.isEmpty()) out.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        return out;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body == null || body.isBlank() ? "{}" : body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static String unxml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static void send(HttpExchange ex, int code, String type, String body, String location) throws IOException {
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (location != null) ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static void sendJson(HttpExchange ex, JsonReply r) throws IOException {
        send(ex, r.code(), "application/json; charset=utf-8", GSON.toJson(r.body()), null);
    }

    // ------------------------------------------------------------------ dispatch

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceAll("(.)/$", "$1");
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (p.startsWith("/oauth2/")) {
                accounts(ex, method, p, form(ex.getRequestURI().getRawQuery()), body);
            } else if (p.equals(CBS) || p.startsWith(CBS + "/")) {
                String[] r = cbs(method, path(p.substring(CBS.length())), ex.getRequestHeaders().getFirst("mobiledevicetoken"), body);
                send(ex, Integer.parseInt(r[0]), "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + r[1], null);
            } else if (p.equals("/wca/login")) {
                nestLogin(ex, method, form(method.equals("POST") ? body : ex.getRequestURI().getRawQuery()));
            } else if (p.startsWith("/v1/features/")) {
                sendJson(ex, nestFeatures(path(p).get(2)));
            } else if (p.startsWith("/v1/model/") && auth == null) {
                sendJson(ex, drsModel(path(p).get(2)));
            } else if (p.equals("/drs/teaser") || p.equals("/drs/manage")) {
                drs(ex, method, form(ex.getRequestURI().getRawQuery()), body);
            } else if (p.startsWith("/v1/")) {
                if (p.startsWith("/v1/model/")) c.awaitModelCheck();
                CloudStub.Token t = c.bearer(auth);
                // This 401 carries no WWW-Authenticate header, though HTTP requires one on every
                // 401 and an OAuth 2.0 bearer resource server sends its error there. A client that
                // reads that header gets nothing from this endpoint and must rely on the JSON
                // body.
                sendJson(ex, t == null ? error(401, "Unauthorized") : api(method, path(p), body, t));
            } else {
                sendJson(ex, error(404, "Not found: " + p));
            }
        } catch (RuntimeException e) {
            sendJson(ex, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ accounts host

    private void accounts(HttpExchange ex, String method, String p, Map<String, String> query, String body) throws IOException {
        Map<String, String> f = form(body);
        String html = "text/html; charset=utf-8";
        if (p.equals("/oauth2/auth") && method.equals("GET")) {
            send(ex, 200, html, signInPage(query, null), null);
        } else if (p.equals("/oauth2/auth") && method.equals("POST")) {
            String redirect = f.getOrDefault("redirect_uri", "");
            String state = f.getOrDefault("state", "");
            String tail = state.isEmpty() ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);
            String to = redirect + (redirect.contains("?") ? "&" : "?");
            if (redirect.isEmpty()) {
                send(ex, 400, html, signInPage(f, "Missing redirect_uri."), null);
            } else if ("cancel".equals(f.get("action"))) {
                send(ex, 302, null, null, to + "error=access_denied" + tail);
            } else if (c.getEmail().equalsIgnoreCase(f.getOrDefault("username", "").trim()) && c.getPassword().equals(f.get("password"))) {
                send(ex, 302, null, null, to + "code=" + c.issue("code", null, 600).value() + tail);
            } else {
                send(ex, 401, html, signInPage(f, "Wrong email or password."), null);
            }
        } else if (p.equals("/oauth2/token") && method.equals("POST")) {
            String grant = f.getOrDefault("grant_type", "");
            // The code is matched only by its value and kind, and the authorization step that
            // issues it also records no client_id or redirect_uri. Unlike an OAuth 2.0 token
            // endpoint, which must check that redirect_uri matches the one in the authorization
            // request and that the code went to the calling client, this endpoint accepts any live
            // code from any caller.
            CloudStub.Token code = grant.equals("authorization_code") ? c.token(f.get("code"), "code") : null;
            CloudStub.Token refresh = grant.equals("refresh_token") ? c.token(f.get("refresh_token"), "refresh") : null;
            if (code != null) c.tokens.remove(code.value());
            sendJson(ex, code != null ? tokenJson(null, c.issue("refresh", null, 0).value()) : refresh != null ? tokenJson(null, refresh.value())
                    : new JsonReply(400, obj("error", grant.equals("authorization_code") || grant.equals("refresh_token")
                    ? "invalid_grant" : "unsupported_grant_type")));
        } else if (p.equals("/oauth2/getoken") && method.equals("POST")) {
            CloudStub.Token mdt = c.token(f.get("mdt"), "mdt");
            sendJson(ex, mdt == null ? new JsonReply(401, obj("error", "invalid_token")) : tokenJson(mdt.value(), null));
        } else {
            sendJson(ex, notFound());
        }
    }

    /**
     * Nest host /wca/login (the app's WebView opens it with its id token and its return address "mobile"): a plain page; "Allow"
     * with a live id token links Nest, then the browser goes back to the app with responseCode 200, otherwise 401.
     */
    private void nestLogin(HttpExchange ex, String method, Map<String, String> f) throws IOException {
        String mobile = f.getOrDefault("mobile", "");
        if (method.equals("GET")) {
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><h1>Works with Nest (cloud stand-in)</h1>"
                    + "<form method='post' action='/wca/login'><input type='hidden' name='mobile' value='" + xml(mobile) + "'>"
                    + "<input type='hidden' name='id_token' value='" + xml(f.getOrDefault("id_token", "")) + "'>"
                    + "<button type='submit' name='action' value='allow' id='allow'>Allow</button>"
                    + "<button type='submit' name='action' value='cancel' id='cancel'>Cancel</button></form></body></html>", null);
            return;
        }
        boolean allow = "allow".equals(f.get("action")) && c.token(f.get("id_token"), "id") != null;
        if (allow) c.linkNest();
        send(ex, 302, null, null, mobile + "?responseCode=" + (allow ? 200 : 401));
    }

    private JsonReply tokenJson(String mdt, String refresh) {
        long s = c.opt.accessTokenSeconds;
        return ok(obj("access_token", c.issue("access", mdt, s).value(), "id_token", c.issue("id", mdt, s).value(),
                "refresh_token", refresh, "expires_in", s, "token_type", "Bearer"));
    }

    private static String signInPage(Map<String, String> p, String message) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>Sign in</title></head><body>"
                + "<h1>Sign in (cloud stand-in)</h1>");
        if (message != null) h.append("<p id='error'>").append(xml(message)).append("</p>");
        h.append("<form method='post' action='/oauth2/auth'>");
        for (String k : new String[] {"client_id", "redirect_uri", "state", "response_type"}) {
            h.append("<input type='hidden' name='").append(k).append("' value='").append(xml(p.getOrDefault(k, ""))).append("'>");
        }
        return h.append("<label>Email <input type='email' name='username' id='username'></label>")
                .append("<label>Password <input type='password' name='password' id='password'></label>")
                .append("<button type='submit' name='action' value='signin' id='signin'>Sign in</button>")
                .append("<button type='submit' name='action' value='cancel' id='cancel'>Cancel</button></form></body></html>").toString();
    }

    // ------------------------------------------------------------------ DRS host: the outside replenishment sign-in, a plain page

    /**
     * GET /drs/teaser or /drs/manage (mac, model, mobile, id_token): the page. POST of its form: "signin" with the
     * account's email and password links the appliance's pods slot (slotenabled true, replenishlevels from the form),
     * "unlink" turns the slot off, "cancel" leaves; each goes back to the app's "mobile" address with a responseCode
     * (200 linked, 204 unlinked, 400 cancelled, 401 unknown id token or appliance).
     */
    private void drs(HttpExchange ex, String method, Map<String, String> query, String body) throws IOException {
        Map<String, String> f = method.equals("POST") ? form(body) : query;
        String back = f.getOrDefault("mobile", "") + "?responseCode=";
        String action = f.getOrDefault("action", "");
        String mac;
        synchronized (c.lock) { CloudStub.Appliance a = c.find(f.get("mac")); mac = a == null ? null : a.mac; }
        boolean known = mac != null && c.token(f.get("id_token"), "id") != null;
        if (method.equals("GET") || action.equals("signin") && known && !(c.getEmail().equalsIgnoreCase(f.getOrDefault("username", "").trim())
                && c.getPassword().equals(f.get("password")))) {
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><body><h1>Replenishment sign-in (cloud stand-in)</h1>");
            if (method.equals("POST")) h.append("<p id='error'>Wrong email or password.</p>");
            h.append("<form method='post'>");
            for (String k : new String[] {"mac", "model", "mobile", "id_token"}) {
                h.append("<input type='hidden' name='").append(k).append("' value='").append(xml(f.getOrDefault(k, ""))).append("'>");
            }
            send(ex, method.equals("GET") ? 200 : 401, "text/html; charset=utf-8", h.append("<input name='username'><input type='password' name='password'>")
                    .append("<input name='level' value='8'><button name='action' value='signin'>Sign in</button>")
                    .append("<button name='action' value='unlink'>Turn off</button><button name='action' value='cancel'>Cancel</button>")
                    .append("</form></body></html>").toString(), null);
            return;
        }
        String code = action.equals("cancel") ? "400" : !known ? "401" : action.equals("unlink") ? "204" : "200";
        if (code.equals("200")) {
            c.setDataStore(mac, "public", "drs", "slotenabled", Map.of("DishwasherPods", "true"));
            c.setDataStore(mac, "public", "drs", "replenishlevels", Map.of("DishwasherPods", f.getOrDefault("level", "8")));
        } else if (code.equals("204")) {
            c.setDataStore(mac, "public", "drs", "slotenabled", Map.of("DishwasherPods", "false"));
        }
        send(ex, 302, null, null, back + code);
    }

    // ------------------------------------------------------------------ REST API (also reached through the WebSocket "api" action)

    /** segs is the whole path, starting with "v1". */
    JsonReply api(String method, List<String> segs, String body, CloudStub.Token auth) {
        if (segs.size() < 2 || !segs.get(0).equals("v1")) return notFound();
        List<String> s = segs.subList(1, segs.size());
        int n = s.size();
        JsonObject in = parse(body);
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        switch (s.get(0)) {
            case "mdt": return mdt(method, s, in, auth);
            case "appliance": return n == 1 ? (get ? applianceList() : notFound()) : appliance(method, s, in);
            case "db": return n >= 3 ? dataStore(method, "user", s.subList(1, n), in) : notFound();
            case "model": return n == 2 && get ? model(s.get(1)) : notFound();
            case "preference": return preference(method, s, in, body);
            case "notification": return n == 2 && get ? notifications(s.get(1)) : notFound();
            case "user": return user(method, s, in);
            case "provision": return post ? provision() : notFound();
            case "websocket": return get ? ok(obj("kind", "websocket#endpoint", "endpoint", c.getWebSocketUrl() + "?token=" + auth.value(),
                    "userId", c.getUserId())) : notFound();
            case "timezone": return get ? timezones() : notFound();
            default: return error(404, "Not found: /" + String.join("/", segs));
        }
    }

    private JsonReply mdt(String method, List<String> s, JsonObject in, CloudStub.Token auth) {
        String sub = s.size() == 2 ? s.get(1) : s.size() == 1 ? "" : null;
        if ("".equals(sub) && method.equals("POST")) {
            return ok(obj("kind", "mdt#login", "userId", c.getUserId(), "mdt", c.issue("mdt", null, 0).value(),
                    "app", str(in, "app"), "os", str(in, "os")));
        }
        if ("".equals(sub) && method.equals("DELETE")) {
            if (auth.mdt() != null) c.revokeMdt(auth.mdt());
            c.tokens.remove(auth.value());
            return success();
        }
        if ("credentials".equals(sub) && method.equals("GET")) {
            return ok(obj("userId", c.getUserId(), "jid", c.getUserJid(), "password", c.getXmppPassword(),
                    "address", c.getHost(), "port", String.valueOf(c.getXmppPort())));
        }
        if ("push".equals(sub) && method.equals("POST")) {
            synchronized (c.lock) { c.pushToken = str(in, "token"); }
            return ok(obj("kind", "mdt#push", "status", "success"));
        }
        return notFound();
    }

    private JsonObject applianceItem(CloudStub.Appliance a) {
        return obj("kind", "appliance#applianceListEntry", "userId", c.getUserId(), "applianceId", a.mac, "jid", c.getApplianceJid(a.mac),
                "type", a.typeName, "model", a.model, "serial", a.serial, "nickname", a.nickname,
                "online", a.online ? "ONLINE" : "OFFLINE", "capabilities", new JsonArray());
    }

    private JsonReply applianceList() {
        JsonArray items = new JsonArray();
        synchronized (c.lock) { for (CloudStub.Appliance a : c.appliances.values()) items.add(applianceItem(a)); }
        return ok(obj("kind", "appliance#applianceList", "userId", c.getUserId(), "items", items));
    }

    private JsonObject head(String kind, CloudStub.Appliance a, Object... more) {
        JsonObject o = obj("kind", kind, "userId", c.getUserId(), "applianceId", a.mac);
        obj(more).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private JsonReply appliance(String method, List<String> s, JsonObject in) {
        CloudStub.Appliance a;
        synchronized (c.lock) { a = c.find(s.get(1)); }
        if (a == null) return error(404, "Appliance not found: " + s.get(1));
        int n = s.size();
        String sub = n > 2 ? s.get(2) : "";
        boolean get = method.equals("GET");
        String now = CloudStub.now();
        synchronized (c.lock) {
            if (n == 2 && get) return ok(applianceItem(a));
            if (sub.equals("erd") && n == 3 && get) {
                JsonArray items = new JsonArray();
                a.erds.forEach((k, v) -> items.add(obj("erd", k, "value", v, "time", now)));
                return ok(head("appliance#erdList", a, "items", items));
            }
            if (sub.equals("erd") && n == 4 && get) {
                String erd = CloudStub.erdKey(s.get(3));
                String v = a.erds.get(erd);
                return v == null ? error(404, "ERD not found: " + erd) : ok(head("appliance#erdListEntry", a, "erd", erd, "value", v, "time", now));
            }
            if (sub.equals("message") && n == 3 && get) return ok(head("appliance#messageList", a, "items", arr(a.messages)));
            if (sub.equals("feature") && n == 3 && get) return ok(head("appliance#featureList", a, "features", new JsonArray()));
            if (sub.equals("schedule") && n == 3 && get) return ok(head("schedule#scheduleList", a, "items", arr(a.schedules.values())));
            if (sub.equals("schedule") && n == 3 && method.equals("POST")) {
                String name = str(in, "name");
                if (name == null || name.isEmpty()) return error(400, "Missing name");
                in.addProperty("applianceId", a.mac);
                a.schedules.put(name, in);
                return success();
            }
            if (sub.equals("schedule") && n == 4 && method.equals("DELETE")) return a.schedules.remove(s.get(3)) != null ? success() : notFound();
        }
        if (n == 2 && method.equals("DELETE")) {
            c.removeAppliance(a.mac);
            return success();
        }
        if (sub.equals("erd") && n == 4 && method.equals("POST")) {
            String value = str(in, "value");
            if (value == null) return error(400, "Missing value");
            if (!c.isOnline(a.mac)) return new JsonReply(503, obj("status", "failure"));
            synchronized (c.lock) { a.writeHome = str(in, "userId"); }
            c.writeErd(a.mac, s.get(3), value);
            return success();
        }
        if (sub.equals("db") && n >= 5) return dataStore(method, a.mac, s.subList(3, n), in);
        return notFound();
    }

    /** rest = [storeId, namespace] (the list, both as NestItems "items" and as flat "data") or [storeId, namespace, name]. */
    private JsonReply dataStore(String method, String scope, List<String> rest, JsonObject in) {
        String prefix = scope + "|" + rest.get(0) + "|" + rest.get(1) + "|";
        JsonObject o = obj("userId", c.getUserId(), "applianceId", scope.equals("user") ? null : scope,
                "storeId", rest.get(0), "namespace", rest.get(1));
        synchronized (c.lock) {
            if (rest.size() == 2 && method.equals("GET")) {
                JsonArray items = new JsonArray();
                JsonArray all = new JsonArray();
                c.dataStores.forEach((k, v) -> {
                    if (!k.startsWith(prefix)) return;
                    items.add(obj("name", k.substring(prefix.length()), "data", pairs(v)));
                    all.addAll(pairs(v));
                });
                o.addProperty("kind", "db#dbList");
                o.add("items", items);
                o.add("data", all);
                return ok(o);
            }
            if (rest.size() != 3) return notFound();
            String key = prefix + rest.get(2);
            if (method.equals("POST")) {
                Map<String, String> m = new LinkedHashMap<>();
                JsonElement d = in.get("data");
                if (d != null && d.isJsonArray()) {
                    for (JsonElement e : d.getAsJsonArray()) {
                        if (e.isJsonObject()) m.put(str(e.getAsJsonObject(), "key"), str(e.getAsJsonObject(), "value"));
                    }
                }
                c.dataStores.put(key, m);
                return success();
            }
            if (method.equals("DELETE")) return c.dataStores.remove(key) != null ? success() : notFound();
            o.addProperty("kind", "db#dbListEntry");
            o.addProperty("name", rest.get(2));
            o.add("data", pairs(c.dataStores.getOrDefault(key, Map.of())));
            return method.equals("GET") ? ok(o) : notFound();
        }
    }

    static JsonArray arr(Iterable<? extends JsonElement> xs) {
        JsonArray a = new JsonArray();
        xs.forEach(a::add);
        return a;
    }

    private static JsonArray pairs(Map<String, String> m) {
        JsonArray a = new JsonArray();
        m.forEach((k, v) -> a.add(obj("key", k, "value", v)));
        return a;
    }

    private JsonReply model(String m) {
        String type;
        synchronized (c.lock) { type = c.models.get(m.trim().toUpperCase(Locale.ROOT)); }
        JsonArray caps = new JsonArray();
        if (type != null) caps.add("type." + type);
        return ok(obj("kind", "model#model", "model", m, "commissionMethod", type == null ? "" : "wifi", "capabilities", caps,
                "valid", type != null));
    }

    /** DRS host /v1/model/{m} (sent without Authorization): the model answer plus DRS slots for dishwasher models. */
    private JsonReply drsModel(String m) {
        JsonObject o = model(m).body().getAsJsonObject();
        boolean dish = o.getAsJsonArray("capabilities").contains(new JsonPrimitive("type.06"));
        o.add("slots", arr(dish ? List.of(obj("slotID", "DishwasherPods", "slotDescription", "Pods", "slotUnits", "count",
                "slotPreferences", GSON.toJsonTree(List.of("4", "8", "12", "16", "20")))) : List.of()));
        o.addProperty("capabilitiesGroup", dish ? "drs" : "");
        return ok(o);
    }

    /** Nest host /v1/features/{type}: one feature text, both as a NestTextList item and as key/value data. */
    private static JsonReply nestFeatures(String type) {
        return ok(obj("kind", "feature#featureList", "type", type, "data", arr(List.of(obj("key", "nest.away", "value", "false"))),
                "items", arr(List.of(obj("name", "nest.away", "title", "Away mode", "description", "Away mode while nobody is home",
                "defaultvalue", "false")))));
    }

    private JsonReply preference(String method, List<String> s, JsonObject in, String raw) {
        synchronized (c.lock) {
            if (s.size() == 1 && method.equals("GET")) {
                JsonArray items = new JsonArray();
                c.preferences.forEach((k, v) -> items.add(obj("name", k, "userId", c.getUserId(), "value", v)));
                return ok(obj("kind", "preference#preferenceList", "userId", c.getUserId(), "items", items));
            }
            if (s.size() != 2) return notFound();
            String name = s.get(1);
            String v = c.preferences.get(name);
            switch (method) {
                case "GET": return v == null ? notFound() : ok(obj("name", name, "userId", c.getUserId(), "value", v));
                case "POST":
                    c.storePreference(name, in.has("value") ? str(in, "value") : raw == null ? "" : raw.trim());
                    return success();
                case "DELETE": return c.preferences.remove(name) != null ? success() : notFound();
                default: return notFound();
            }
        }
    }

    private static JsonReply notifications(String line) {
        JsonArray items = new JsonArray();
        String[][] list = NOTIFICATIONS.getOrDefault(line.replaceFirst("^0+(?=.)", ""), new String[0][]);
        for (int i = 0; i < list.length; i++) {
            items.add(obj("sequence", String.valueOf(i + 1), "name", list[i][0], "displayName", list[i][1],
                    "description", list[i][2], "defaultValue", true));
        }
        return ok(obj("kind", "notification#notificationList", "items", items));
    }

    private JsonReply user(String method, List<String> s, JsonObject in) {
        String sub = s.size() == 2 ? s.get(1) : s.size() == 1 ? "" : null;
        synchronized (c.lock) {
            if ("".equals(sub) && method.equals("GET")) {
                return ok(obj("kind", "user#user", "appId", "", "userId", c.getUserId(), "email", c.getEmail(), "country", "US",
                        "preferredLanguage", c.language, "termsConnectedAccepted", String.valueOf(c.termsAccepted)));
            }
            if ("connectedterms".equals(sub) && method.equals("POST")) {
                JsonElement t = in.get("termsConnectedAccepted");
                c.termsAccepted = t == null || t.isJsonNull() || t.getAsBoolean();
                return success();
            }
            if ("language".equals(sub) && method.equals("POST") && str(in, "language") != null) {
                c.language = str(in, "language");
                return success();
            }
        }
        return notFound();
    }

    private JsonReply provision() {
        String apt = c.randomHex(16);
        synchronized (c.lock) { c.provisioningTokens.add(apt); }
        return ok(obj("kind", "provision#token", "userId", c.getUserId(), "apt", apt));
    }

    private static JsonReply timezones() {
        JsonArray items = new JsonArray();
        for (String z : ZONES) {
            String off = ZoneId.of(z).getRules().getStandardOffset(Instant.now()).getId();
            items.add(obj("timezone", z, "name", "GMT" + (off.equals("Z") ? "+00:00" : off)));
        }
        return ok(obj("kind", "timezone#timezoneList", "items", items));
    }

    // ------------------------------------------------------------------ CBS XML API

    /** Returns {status, xml}. */
    private String[] cbs(String method, List<String> s, String mdtHeader, String body) {
        String head = s.isEmpty() ? "" : s.get(0);
        String done = "<status>success</status>";
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (head.equals("resendemailconfirmation") && post) return c.getEmail().equalsIgnoreCase(tag(body, "email")) ? ok(done) : xmlError(400);
        if (head.equals("modelvalidate") && s.size() == 2) {
            boolean valid = model(s.get(1)).body().getAsJsonObject().get("valid").getAsBoolean();
            return ok("<modelvalidateresponse><status>" + (valid ? "valid" : "invalid") + "</status></modelvalidateresponse>");
        }
        if (c.token(mdtHeader, "mdt") == null) return xmlError(401);
        if (head.equals("appliance") && s.size() == 2 && method.equals("DELETE")) return c.removeAppliance(s.get(1)) ? ok(done) : xmlError(404);
        synchronized (c.lock) {
            if (head.equals("pushtoken") && post) {
                if (!c.emailVerified) return xmlError(403);
                c.pushToken = tag(body, "pushtoken").trim();
                return ok("<pushtokenresponse>" + done + "</pushtokenresponse>");
            }
            if (head.equals("mobilexmppcredentials") && get) {
                if (!c.credentialsServed) return xmlError(503);
                return ok("<mobilexmppcredentials><jid>" + xml(c.getUserJid()) + "</jid><jidpassword>" + xml(c.getXmppPassword())
                        + "</jidpassword><xmppaddress>" + xml(c.getHost()) + "</xmppaddress><xmppport>" + c.getXmppPort()
                        + "</xmppport></mobilexmppcredentials>");
            }
            if (head.equals("appliance") && get) {
                StringBuilder x = new StringBuilder();
                for (CloudStub.Appliance a : c.appliances.values()) if (s.size() == 1 || a == c.find(s.get(1))) x.append(applianceXml(a));
                return s.size() == 1 ? ok("<appliances>" + x + "</appliances>") : x.length() > 0 ? ok(x.toString()) : xmlError(404);
            }
            if (head.equals("preference") && s.size() == 1 && get) {
                StringBuilder x = new StringBuilder("<preferences>");
                c.preferences.forEach((k, v) -> x.append(prefXml(k, v)));
                return ok(x.append("</preferences>").toString());
            }
            if (head.equals("preference") && s.size() == 2) {
                String name = s.get(1);
                if (get) return c.preferences.containsKey(name) ? ok(prefXml(name, c.preferences.get(name))) : xmlError(404);
                if (method.equals("DELETE")) return c.preferences.remove(name) != null ? ok(done) : xmlError(404);
                Matcher m = Pattern.compile("<preference[^>]*>(.*?)</preference>", Pattern.DOTALL).matcher(body);
                c.storePreference(name, unxml(m.find() ? m.group(1) : body).trim());
                return ok(done);
            }
        }
        return xmlError(404);
    }

    private String applianceXml(CloudStub.Appliance a) {
        return "<appliance mac=\"" + a.mac + "\" model=\"" + xml(a.model) + "\" type=\"" + a.typeCode + "\"><mac>" + a.mac + "</mac><model>"
                + xml(a.model) + "</model><serial>" + xml(a.serial) + "</serial><jidfull>" + xml(c.getApplianceXmppJid(a.mac))
                + "</jidfull><type>" + a.typeCode + "</type><nickname>" + xml(a.nickname) + "</nickname></appliance>";
    }

    private static String prefXml(String name, String value) { return "<preference name=\"" + xml(name) + "\">" + xml(value) + "</preference>"; }
    private static String[] ok(String xml) { return new String[] {"200", xml}; }
    private static String[] xmlError(int code) { return new String[] {String.valueOf(code), "<error><status>" + code + "</status></error>"}; }

    private static String tag(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body == null ? "" : body);
        return m.find() ? unxml(m.group(1)) : "";
    }
}
