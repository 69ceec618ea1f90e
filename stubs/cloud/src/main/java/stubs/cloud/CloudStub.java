// Stand-in for the app's cloud (accounts, REST API, CBS XML API, WebSocket, XMPP), used for running and testing the app.
package stubs.cloud;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.*;

/**
 * One small in-memory server that plays the cloud, all on 127.0.0.1: an HTTP server (accounts host,
 * REST API, CBS XML API under /cbsrestendpoint/v1, data stores, Nest feature texts, DRS model
 * slots), optionally the same over HTTPS with a self-signed certificate, a WebSocket server and an
 * XMPP server. Every answer is computed from the state held here and the request.
 *
 * <p>Use: {@code CloudStub cloud = new CloudStub().start(); ... cloud.stop();}
 */
public final class CloudStub {

    /** Start settings. A port of 0 picks any free port; an HTTPS port of -1 turns HTTPS off. */
    public static final class Options {
        public int httpPort = 0, httpsPort = -1, webSocketPort = 0, xmppPort = 0;
        /** XMPP over TLS from the first byte, with the self-signed certificate (off: plain TCP). */
        public boolean xmppTls = false;
        /** Host written into JIDs, URLs and the XMPP address (the servers bind the loopback address in any case). */
        public String host = "127.0.0.1";
        public String userId = "usr8f3a21", homeId = "home5c7e", email = "tester@example.com", password = "Passw0rd!";
        public long accessTokenSeconds = 3600;
        /** Seed five appliances: fridge, oven, dishwasher, dryer (offline), gas cooktop. */
        public boolean seedAppliances = true;
    }

    /** One appliance of the user. */
    static final class Appliance {
        final String mac;
        String typeName, typeCode, model, serial, nickname;
        /** The home named by the last ERD write (its body's userId field, where the app puts its home id). */
        String writeHome;
        boolean online;
        final Map<String, String> erds = new TreeMap<>();
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, JsonObject> schedules = new LinkedHashMap<>();

        Appliance(String mac) { this.mac = mac; }
    }

    /** An issued token; kind is code, access, id, refresh or mdt; mdt names the MDT an access or id token came from. */
    record Token(String value, String kind, String mdt, long expiresAt) {
        boolean live() { return expiresAt == 0 || System.currentTimeMillis() < expiresAt; }
    }

    final Options opt;
    final Object lock = new Object();
    final Map<String, Appliance> appliances = new LinkedHashMap<>();
    final Map<String, Token> tokens = new ConcurrentHashMap<>();
    final Map<String, String> preferences = new LinkedHashMap<>();
    /** Data stores, keyed "scope|storeId|namespace|name" (scope is a MAC or "user"). */
    final Map<String, Map<String, String>> dataStores = new TreeMap<>();
    /** Known model numbers (upper case) and their type codes. */
    final Map<String, String> models = new TreeMap<>();
    final List<String> provisioningTokens = new ArrayList<>();
    final String xmppPassword;
    boolean termsAccepted = false, emailVerified = true, modelCheckSilent = false, credentialsServed = true;
    String pushToken, language = "en-US";
    private final SecureRandom random = new SecureRandom();
    private X509Certificate cert;
    private SSLContext serverTls, clientTls;
    private HttpApi http;
    private WsServer ws;
    private XmppServer xmpp;

    public CloudStub() { this(new Options()); }

    public CloudStub(Options options) {
        this.opt = options;
        this.xmppPassword = randomHex(12);
        if (options.seedAppliances) seed();
    }

    // ------------------------------------------------------------------ lifecycle

    public CloudStub start() throws IOException {
        try {
            if (opt.httpsPort >= 0 || opt.xmppTls) makeTls();
            http = new HttpApi(this);
            http.start(opt.httpPort, opt.httpsPort, serverTls);
            ws = new WsServer(this, opt.webSocketPort);
            ws.startAndWait();
            xmpp = new XmppServer(this, opt.xmppPort, opt.xmppTls ? serverTls : null);
            xmpp.start();
            return this;
        } catch (Exception e) {
            stop();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    public void stop() {
        if (xmpp != null) xmpp.stop();
        if (ws != null) ws.shutdown();
        if (http != null) http.stop();
    }

    /** Starts the stand-in and prints its addresses; ports come from -Dcloud.http, -Dcloud.https, -Dcloud.ws, -Dcloud.xmpp, -Dcloud.xmppTls. */
    public static void main(String[] args) throws Exception {
        Options o = new Options();
        o.httpPort = Integer.getInteger("cloud.http", 0);
        o.httpsPort = Integer.getInteger("cloud.https", -1);
        o.webSocketPort = Integer.getInteger("cloud.ws", 0);
        o.xmppPort = Integer.getInteger("cloud.xmpp", 0);
        o.xmppTls = Boolean.getBoolean("cloud.xmppTls");
        CloudStub c = new CloudStub(o).start();
        System.out.println("cloud stand-in started\n  http      " + c.getHttpBaseUrl()
                + (c.getHttpsPort() > 0 ? "\n  https     " + c.getHttpsBaseUrl() : "")
                + "\n  websocket " + c.getWebSocketUrl()
                + "\n  xmpp      " + c.getHost() + ":" + c.getXmppPort() + (o.xmppTls ? " (TLS)" : "")
                + "\n  account   " + c.getEmail() + " / " + c.getPassword() + ", login code " + c.getLoginCode()
                + "\n  user jid  " + c.getUserJid() + " / " + c.getXmppPassword());
        Runtime.getRuntime().addShutdownHook(new Thread(c::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ addresses

    public String getHost() { return opt.host; }
    public int getHttpPort() { return http.httpPort(); }
    /** -1 when HTTPS is off. */
    public int getHttpsPort() { return http.httpsPort(); }
    public int getWebSocketPort() { return ws.getPort(); }
    public int getXmppPort() { return xmpp.port(); }
    /** Base URL of every HTTP host (accounts, API, CBS, Nest, DRS), ending in "/". */
    public String getHttpBaseUrl() { return "http://" + opt.host + ":" + getHttpPort() + "/"; }
    /** Null when HTTPS is off. */
    public String getHttpsBaseUrl() { return getHttpsPort() < 0 ? null : "https://" + opt.host + ":" + getHttpsPort() + "/"; }
    public String getCbsBaseUrl() { return getHttpBaseUrl() + "cbsrestendpoint/v1"; }
    /** The bare WebSocket URL; /v1/websocket hands it out with "?token=<access token>". */
    public String getWebSocketUrl() { return "ws://" + opt.host + ":" + getWebSocketPort() + "/"; }
    /** The self-signed certificate; null unless HTTPS or XMPP TLS is on. */
    public X509Certificate getCertificate() { return cert; }
    /** A client SSLContext that trusts only this stand-in's certificate; null unless TLS is on. */
    public SSLContext getClientSslContext() { return clientTls; }

    // ------------------------------------------------------------------ account and tokens

    public String getUserId() { return opt.userId; }
    public String getHomeId() { return opt.homeId; }
    public String getEmail() { return opt.email; }
    public String getPassword() { return opt.password; }
    /** The app user's JID: {@code <userId>_<homeId>@<host>}. */
    public String getUserJid() { return opt.userId + "_" + opt.homeId + "@" + opt.host; }
    public String getXmppPassword() { return xmppPassword; }

    /** A valid, unused authorization code for /oauth2/token; one is issued if none is outstanding (codes live 10 min, single use). */
    public String getLoginCode() {
        for (Token t : tokens.values()) if (t.kind().equals("code") && t.live()) return t.value();
        return issue("code", null, 600).value();
    }

    /** Invalidates every access and id token (the next API call answers 401) and closes open WebSockets with 1001. */
    public void expireAccessTokens() {
        tokens.values().removeIf(t -> t.kind().equals("access") || t.kind().equals("id"));
        if (ws != null) ws.closeAll(1001, "token expired");
    }

    /** Revokes everything issued: codes, access, id and refresh tokens, MDTs; closes WebSockets and XMPP sessions. */
    public void revokeAllTokens() {
        tokens.clear();
        if (ws != null) ws.closeAll(1001, "token expired");
        if (xmpp != null) xmpp.disconnectAll();
    }

    public boolean isTermsAccepted() { synchronized (lock) { return termsAccepted; } }
    public void setTermsAccepted(boolean accepted) { synchronized (lock) { termsAccepted = accepted; } }
    /** With false, CBS /pushtoken answers 403 (account not verified). */
    public void setEmailVerified(boolean verified) { synchronized (lock) { emailVerified = verified; } }
    /** With false, CBS /mobilexmppcredentials answers 503 (server error). */
    public void setCredentialsServed(boolean served) { synchronized (lock) { credentialsServed = served; } }
    public String getPushToken() { synchronized (lock) { return pushToken; } }
    /** Provisioning tokens issued by /v1/provision and not yet used. */
    public List<String> getProvisioningTokens() { synchronized (lock) { return new ArrayList<>(provisioningTokens); } }
    public String getPreference(String name) { synchronized (lock) { return preferences.get(name); } }
    public void setPreference(String name, String value) { synchronized (lock) { storePreference(name, value); } }
    public Map<String, String> getPreferences() { synchronized (lock) { return new LinkedHashMap<>(preferences); } }
    /** Registers a model number as valid for /v1/model/{m} and CBS /modelvalidate. */
    public void addModel(String model, String typeCode) { synchronized (lock) { models.put(model.toUpperCase(Locale.ROOT), typeCode); } }
    /** Forgets a model number: /v1/model/{m} and CBS /modelvalidate then call it invalid. */
    public void removeModel(String model) { synchronized (lock) { models.remove(model.toUpperCase(Locale.ROOT)); } }
    /** With true, the API's /v1/model/{m} holds its answer until set back to false (a cloud that doesn't answer). */
    public void setModelCheckSilent(boolean silent) { synchronized (lock) { modelCheckSilent = silent; lock.notifyAll(); } }
    void awaitModelCheck() {
        synchronized (lock) { try { while (modelCheckSilent) lock.wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } }
    }

    // ------------------------------------------------------------------ appliances

    public List<String> getApplianceIds() { synchronized (lock) { return new ArrayList<>(appliances.keySet()); } }
    public boolean hasAppliance(String mac) { synchronized (lock) { return find(mac) != null; } }
    public String getNickname(String mac) { synchronized (lock) { Appliance a = find(mac); return a == null ? null : a.nickname; } }
    public String getModel(String mac) { synchronized (lock) { Appliance a = find(mac); return a == null ? null : a.model; } }
    /** The home that the last ERD write to the appliance named; null before any write. */
    public String getWriteHome(String mac) { synchronized (lock) { Appliance a = find(mac); return a == null ? null : a.writeHome; } }
    public boolean isOnline(String mac) { synchronized (lock) { Appliance a = find(mac); return a != null && a.online; } }
    /** The appliance JID the REST API and WebSocket give: {@code <mac lower>_<userId>}. */
    public String getApplianceJid(String mac) { return mac.toLowerCase(Locale.ROOT) + "_" + opt.userId; }
    /** The appliance's XMPP JID: {@code <mac lower>_<userId>@<host>}. */
    public String getApplianceXmppJid(String mac) { return getApplianceJid(mac) + "@" + opt.host; }

    /** Adds an appliance (as a finished provisioning does): publishes provision ADDED and its presence, and pushes the roster on XMPP. */
    public String addAppliance(String mac, String typeName, String typeCode, String model, String nickname, boolean online) {
        Appliance a;
        synchronized (lock) { a = put(mac, typeName, typeCode, model, nickname, online); }
        publishProvision(a.mac, "ADDED");
        if (xmpp != null) xmpp.rosterPush(a, false);
        publishPresence(a.mac, online);
        return a.mac;
    }

    /** Adds an appliance with a token that /v1/provision issued (single use); false for an unknown token. */
    public boolean completeProvisioning(String apt, String mac, String typeName, String typeCode, String model, String nickname) {
        synchronized (lock) { if (!provisioningTokens.remove(apt)) return false; }
        addAppliance(mac, typeName, typeCode, model, nickname, true);
        return true;
    }

    /** Removes an appliance (by MAC or JID), publishes provision REMOVED and pushes the roster removal. */
    public boolean removeAppliance(String mac) {
        Appliance a;
        synchronized (lock) {
            a = find(mac);
            if (a == null) return false;
            appliances.remove(a.mac);
        }
        publishProvision(a.mac, "REMOVED");
        if (xmpp != null) xmpp.rosterPush(a, true);
        return true;
    }

    /** What a Nest sign-in leaves in the user's data stores: the link (public/nest) and the home as one Nest structure offering away mode. */
    void linkNest() {
        synchronized (lock) {
            dataStores.put("user|public|nest|activation", new LinkedHashMap<>(Map.of("status", "true")));
            dataStores.put("user|public|neststructures|" + opt.homeId,
                    new LinkedHashMap<>(Map.of("structureId", opt.homeId, "structureName", "Home", "nest.away", "true")));
        }
    }

    private static final DateTimeFormatter CLOUD_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** The time now as the cloud writes its times: UTC with milliseconds, e.g. 2026-12-16T07:46:05.123Z. */
    static String now() { return CLOUD_TIME.format(Instant.now()); }

    public String getErd(String mac, String erd) { return getErds(mac).get(erdKey(erd)); }

    public Map<String, String> getErds(String mac) {
        synchronized (lock) { Appliance a = find(mac); return a == null ? Collections.emptyMap() : new TreeMap<>(a.erds); }
    }

    /** Changes an ERD as if the appliance did, and publishes it (WebSocket publish#erd, XMPP PUBLISH message). */
    public void setErd(String mac, String erd, String value) {
        String m;
        synchronized (lock) { m = require(mac).mac; appliances.get(m).erds.put(erdKey(erd), value); }
        publishErd(m, erdKey(erd), value);
    }

    /**
     * A write from the app. ERD 0x100a holds one byte per ice maker, and the app writes "FF" for an
     * ice maker it leaves as it is (the fridge screen writes its own byte then "FF"): those bytes keep
     * the value held; any other ERD takes the written value.
     */
    void writeErd(String mac, String erd, String value) {
        String now = getErd(mac, erd);
        if (erdKey(erd).equals("0x100a") && now != null && now.length() == value.length()) {
            StringBuilder kept = new StringBuilder(value);
            for (int i = 0; i + 1 < value.length(); i += 2) {
                if (value.substring(i, i + 2).equalsIgnoreCase("FF")) kept.replace(i, i + 2, now.substring(i, i + 2));
            }
            value = kept.toString();
        }
        setErd(mac, erd, value);
    }

    /** Sets the online state and publishes it (WebSocket publish#presence, XMPP presence). */
    public void setOnline(String mac, boolean online) {
        String m;
        synchronized (lock) { m = require(mac).mac; appliances.get(m).online = online; }
        publishPresence(m, online);
    }

    /** A copy of an appliance's data store entry, e.g. ("public", "drs", "slotenabled"); empty when absent. */
    public Map<String, String> getDataStore(String mac, String storeId, String namespace, String name) {
        synchronized (lock) { return new LinkedHashMap<>(dataStores.getOrDefault(require(mac).mac + "|" + storeId + "|" + namespace + "|" + name, Map.of())); }
    }

    /** Replaces an appliance's data store entry; null removes it. */
    public void setDataStore(String mac, String storeId, String namespace, String name, Map<String, String> data) {
        synchronized (lock) {
            String key = require(mac).mac + "|" + storeId + "|" + namespace + "|" + name;
            if (data == null) dataStores.remove(key); else dataStores.put(key, new LinkedHashMap<>(data));
        }
    }

    /** Adds a message to the appliance's notification history (/v1/appliance/{id}/message). */
    public void addNotification(String mac, String message) {
        synchronized (lock) { require(mac).messages.add(HttpApi.obj("message", message, "time", now())); }
    }

    /** Pushes publish#presence (ONLINE or OFFLINE) to subscribed WebSockets and the presence to XMPP sessions. */
    public void publishPresence(String mac, boolean online) {
        String m = mac.toUpperCase(Locale.ROOT);
        if (ws != null) {
            ws.publish("publish#presence", "/appliance/" + m + "/presence",
                    HttpApi.obj("applianceId", m, "time", now(), "status", online ? "ONLINE" : "OFFLINE"));
        }
        if (xmpp != null) xmpp.presence(m, online);
    }

    /** Pushes publish#provision (status ADDED, REMOVED or NONE) to subscribed WebSockets. */
    public void publishProvision(String mac, String status) {
        String m = mac.toUpperCase(Locale.ROOT);
        if (ws != null) ws.publish("publish#provision", "/appliance/" + m, HttpApi.obj("applianceId", m, "status", status));
    }

    void publishErd(String mac, String erd, String value) {
        if (ws != null) {
            ws.publish("publish#erd", "/appliance/" + mac + "/erd/" + erd,
                    HttpApi.obj("applianceId", mac, "erd", erd, "value", value, "time", now()));
        }
        if (xmpp != null) xmpp.publishErd(mac, erd, value);
    }

    // ------------------------------------------------------------------ internals shared by the servers

    /** An RSA key and a self-signed certificate for the host (SAN: the host, localhost, 127.0.0.1), made with the JDK's keytool. */
    private void makeTls() throws Exception {
        char[] pw = "stubpass".toCharArray();
        Path dir = Files.createTempDirectory("cloud-stub");
        Path p12 = dir.resolve("cloud.p12");
        try {
            String san = (opt.host.matches("[0-9.]+") ? "IP:" : "DNS:") + opt.host + ",DNS:localhost"
                    + (opt.host.equals("127.0.0.1") ? "" : ",IP:127.0.0.1");
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + opt.host,
                    "-ext", "SAN=" + san, "-keystore", p12.toString(), "-storetype", "PKCS12", "-storepass", new String(pw),
                    "-keypass", new String(pw)).redirectErrorStream(true).start();
            String out = new String(keytool.getInputStream().readAllBytes(), Charset.defaultCharset());
            if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(p12)) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            serverTls = SSLContext.getInstance("TLS");
            serverTls.init(kmf.getKeyManagers(), null, null);
            clientTls = SSLContext.getInstance("TLS");
            clientTls.init(null, tmf.getTrustManagers(), null);
            cert = (X509Certificate) ks.getCertificate("cloud");
        } finally {
            Files.deleteIfExists(p12);
            Files.deleteIfExists(dir);
        }
    }

    HttpApi http() { return http; }
    /** Finds an appliance by MAC, by JID ({@code mac_user[@host][/res]}) or by model number; the caller holds the lock. */
    Appliance find(String id) {
        if (id == null) return null;
        String s = id.replaceAll("[@_].*$", "");
        Appliance a = appliances.get(s.toUpperCase(Locale.ROOT));
        if (a != null) return a;
        for (Appliance b : appliances.values()) if (b.model.equalsIgnoreCase(id)) return b;
        return null;
    }

    private Appliance require(String mac) {
        Appliance a = find(mac);
        if (a == null) throw new IllegalArgumentException("no appliance " + mac);
        return a;
    }

    /** "0X1005", "1005" and "0x1005" all become "0x1005". */
    static String erdKey(String erd) {
        String s = erd.trim().toLowerCase(Locale.ROOT).replaceFirst("^0x", "");
        return "0x" + "0000".substring(Math.min(4, s.length())) + s;
    }

    /** Stores a preference; "appliance.<jid>.name" also renames the appliance. The caller holds the lock. */
    void storePreference(String name, String value) {
        preferences.put(name, value);
        if (name.startsWith("appliance.") && name.endsWith(".name")) {
            Appliance a = find(name.substring(10, name.length() - 5));
            if (a != null) a.nickname = value;
        }
    }

    Token issue(String kind, String mdt, long seconds) {
        Token t = new Token(randomHex(kind.equals("code") ? 16 : 24), kind, mdt, seconds <= 0 ? 0 : System.currentTimeMillis() + seconds * 1000);
        tokens.put(t.value(), t);
        return t;
    }

    /** The live token with this value and one of these kinds, or null. */
    Token token(String value, String... kinds) {
        Token t = value == null ? null : tokens.get(value.trim());
        if (t == null || !t.live()) return null;
        for (String k : kinds) if (k.equals(t.kind())) return t;
        return null;
    }

    /** The live access (or id) token of an "Authorization: Bearer X" header, or null. */
    Token bearer(String header) {
        return header == null ? null : token(header.trim().replaceFirst("(?i)^bearer\\s+", ""), "access", "id");
    }

    void revokeMdt(String mdt) { tokens.values().removeIf(t -> mdt.equals(t.value()) || mdt.equals(t.mdt())); }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Length-prefixed ASCII in hex, padded to 64 digits: the framing the app decodes for ERDs 0x0001 and 0x0002. */
    static String frame(String text) {
        StringBuilder sb = new StringBuilder(String.format("%02x", text.length()));
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) sb.append(String.format("%02x", b));
        while (sb.length() < 64) sb.append('0');
        return sb.toString();
    }

    private Appliance put(String mac, String typeName, String typeCode, String model, String nickname, boolean online, String... erds) {
        String m = mac.toUpperCase(Locale.ROOT);
        if (!m.matches("[0-9A-F]{12}")) throw new IllegalArgumentException("MAC must be 12 hex digits: " + mac);
        Appliance a = new Appliance(m);
        a.typeName = typeName;
        a.typeCode = typeCode.toLowerCase(Locale.ROOT);
        a.model = model;
        a.serial = "SN" + m.substring(6);
        a.nickname = nickname;
        a.online = online;
        a.erds.put("0x0001", frame(model));
        a.erds.put("0x0002", frame(a.serial));
        a.erds.put("0x0007", "00");
        a.erds.put("0x0008", a.typeCode);
        a.erds.put("0x0100", "02010005");
        for (int i = 0; i + 1 < erds.length; i += 2) a.erds.put(erds[i], erds[i + 1]);
        appliances.put(m, a);
        models.put(model.toUpperCase(Locale.ROOT), a.typeCode);
        return a;
    }

    private void seed() {
        put("D8280B1A2C01", "Refrigerator", "03", "RF2800XS", "Kitchen Fridge", true,
                "0x0009", "00", "0x1005", "2525", "0x1009", "0000", "0x100a", "0101", "0x100d", "00", "0x101d", "0900");
        put("D8280B1A2C02", "Oven", "07", "OV3000WS", "Wall Oven", true, "0x5000", "00", "0x5001", "00", "0x5007", "0003", "0x5100", "00",
                "0x0006", "00", "0x000a", "02");
        put("D8280B1A2C03", "Dishwasher", "06", "DW2400SS", "Dishwasher", true, "0x3001", "01", "0x3003", "00", "0x3007", "00", "0x3008", "00");
        put("D8280B1A2C04", "Clothes Dryer", "01", "DR7500EW", "Dryer", false, "0x2000", "00", "0x2038", "0000", "0x2039", "01");
        put("D8280B1A2C05", "Gas Cooktop", "0d", "CT3600GS", "Cooktop", true,
                "0x5020", "000000000000", "0x5105", "0000", "0x5520", "00", "0x5900", "00");
        dataStores.put("D8280B1A2C03|public|drs|slotenabled", new LinkedHashMap<>(Map.of("DishwasherPods", "true")));
        dataStores.put("D8280B1A2C03|public|drs|replenishlevels", new LinkedHashMap<>(Map.of("DishwasherPods", "20")));
        preferences.put("home.clocksync", "true");
        preferences.put("home.timezone", "America/New_York");
    }
}
