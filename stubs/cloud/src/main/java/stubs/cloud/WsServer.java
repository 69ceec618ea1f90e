// Stand-in for the app's cloud, used for running and testing the app: the WebSocket (subscribe, api, ping, publish).
package stubs.cloud;

import com.google.gson.*;
import java.net.*;
import java.util.Set;
import java.util.concurrent.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The WebSocket endpoint that /v1/websocket hands out ({@code ws://host:port/?token=<access token>}).
 * An unknown or expired token is accepted at the handshake and closed at once with 1001, the code
 * the app treats as "token expired" (the app's OkHttp client sends no Authorization header here).
 */
final class WsServer extends WebSocketServer {
    private record Session(String token, Set<String> resources) { }
    private final CloudStub c;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    WsServer(CloudStub cloud, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.c = cloud;
        setReuseAddr(true);
        setDaemon(true);
    }

    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("WebSocket server did not start");
        if (startError != null) throw startError;
    }

    void shutdown() {
        try {
            stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void closeAll(int code, String reason) {
        for (WebSocket w : getConnections()) w.close(code, reason);
    }

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String token = HttpApi.form(handshake.getResourceDescriptor().replaceFirst("^[^?]*\\??", "")).get("token");
        String auth = handshake.getFieldValue("Authorization");
        CloudStub.Token t = token != null ? c.token(token, "access", "id") : c.bearer(auth.isEmpty() ? null : auth);
        if (t == null) {
            conn.close(1001, "token expired");
            return;
        }
        conn.setAttachment(new Session(t.value(), new CopyOnWriteArraySet<>()));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) { }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null && started.getCount() > 0) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session s = conn.getAttachment();
        if (s == null) return;
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            send(conn, HttpApi.error(400, "Not JSON").body());
            return;
        }
        String action = str(m, "action");
        String kind = str(m, "kind");
        if ("subscribe".equals(action) || "websocket#subscribe".equals(kind)) {
            JsonElement res = m.get("resources");
            if (res != null && res.isJsonArray()) for (JsonElement r : res.getAsJsonArray()) s.resources().add(r.getAsString());
            JsonArray all = new JsonArray();
            s.resources().forEach(all::add);
            send(conn, HttpApi.obj("kind", "websocket#subscription", "action", "subscribe", "resources", all, "success", true));
        } else if ("ping".equals(action) || "websocket#ping".equals(kind)) {
            send(conn, HttpApi.obj("kind", "websocket#pong", "id", str(m, "id"), "action", "pong"));
        } else if ("api".equals(action) || "websocket#api".equals(kind)) {
            api(conn, s, m);
        } else {
            send(conn, HttpApi.error(400, "Unknown action: " + action).body());
        }
    }

    private static void send(WebSocket conn, JsonElement msg) { conn.send(HttpApi.GSON.toJson(msg)); }

    private void api(WebSocket conn, Session s, JsonObject m) {
        String method = str(m, "method") == null ? "GET" : str(m, "method").toUpperCase();
        String path = str(m, "path") == null ? "" : str(m, "path");
        JsonElement body = m.get("body");
        CloudStub.Token t = c.token(s.token(), "access", "id");
        HttpApi.JsonReply r = t == null ? HttpApi.error(401, "Unauthorized")
                : c.http().api(method, HttpApi.path(path.split("\\?")[0]), body == null ? null : body.toString(), t);
        JsonObject req = HttpApi.obj("host", str(m, "host") == null ? "" : str(m, "host"), "method", method, "path", path);
        send(conn, HttpApi.obj("kind", "websocket#api", "id", str(m, "id"), "request", req, "success", r.code() / 100 == 2,
                "code", r.code(), "body", r.body()));
        if (t == null) conn.close(1001, "token expired");
    }

    /** Sends {kind, userId, resource, item} to every socket subscribed to a matching resource. */
    void publish(String kind, String resource, JsonObject item) {
        String text = HttpApi.GSON.toJson(HttpApi.obj("kind", kind, "userId", c.getUserId(), "resource", resource, "item", item));
        for (WebSocket w : getConnections()) {
            Session s = w.getAttachment();
            if (s == null || !w.isOpen()) continue;
            for (String pattern : s.resources()) {
                if (matches(pattern, resource)) {
                    w.send(text);
                    break;
                }
            }
        }
    }

    /** "*" stands for exactly one path segment; segments compare case-insensitively. */
    static boolean matches(String pattern, String resource) {
        String[] p = pattern.replaceAll("^/+|/+$", "").split("/");
        String[] r = resource.replaceAll("^/+|/+$", "").split("/");
        if (p.length != r.length) return false;
        for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equalsIgnoreCase(r[i])) return false;
        return true;
    }

    private static String str(JsonObject o, String key) { return HttpApi.str(o, key); }
}
