// Stand-in for the appliance's Wi-Fi access point (its local commissioning server), used for running and testing the app.
package stubs.appliance;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A small in-memory replacement for the appliance's access-point server: the commissioning
 * endpoints under {@code /services/...}, XML bodies, HTTP Basic auth with user {@code battlecat}.
 * Listens on 127.0.0.1 only. Plain HTTP by default; HTTPS with a self-signed certificate made at
 * start when {@link Options#https} is set.
 *
 * <pre>
 * GET  /services/firmware/current           -> &lt;currentVersionUriType&gt;&lt;version&gt;..&lt;/version&gt;&lt;/currentVersionUriType&gt;
 * GET  /services/wifiCommissioning/info     -> &lt;infoUriType&gt;&lt;macid&gt;..&lt;/macid&gt;&lt;/infoUriType&gt;
 * GET  /services/wifiCommissioning/networks -> &lt;commissioningNetworksAvailableUriType&gt;&lt;networks&gt;&lt;ssid/&gt;&lt;securityMode/&gt;&lt;/networks&gt;...
 * POST /services/wifiCommissioning/networks &lt;- same root, one &lt;networks&gt; with ssid, securityMode, passphrase; answers 200, empty
 * POST /services/wifiCommissioning/apt      &lt;- &lt;aptUriType&gt;&lt;apt&gt;..&lt;/apt&gt;&lt;/aptUriType&gt;; answers 200, empty
 * </pre>
 * A wrong or missing password answers 401; {@code firmware/current} also answers without any
 * Authorization header (the app asks for it that way over plain HTTP).
 */
public final class ApplianceStub {

    /** Settings for a new stand-in; every field has a usable default. */
    public static final class Options {
        /** Port on 127.0.0.1; 0 picks any free port. */
        public int port = 0;
        /** MAC address, 12 hex digits (separators are dropped, letters upper-cased). */
        public String mac = "D8280B5E7A91";
        /** Model number; not served by any endpoint, kept for whoever wires the cloud stand-in. */
        public String model = "WM4200LW";
        /** The access-point password (Basic auth {@code battlecat:<password>}); may be empty. */
        public String password = "BCDFGHJK";
        /** Firmware version; the app's commissioning screens go on only if it contains "0.0.2". */
        public String firmwareVersion = "0.0.2";
        /** Networks the appliance "sees"; listed strongest signal first. */
        public List<Network> networks = new ArrayList<>(List.of(
                new Network("HomeNet", "WPA2_AES_PSK", -45),
                new Network("Neighbour 5G", "WPA2_MIXED_PSK", -71),
                new Network("CoffeeShop", "Disabled", -80)));
        /** Serve HTTPS with a self-signed certificate made at start (off: plain HTTP). */
        public boolean https = false;
        /** Subject of the self-signed certificate (keytool -dname syntax). */
        public String certSubject = "CN=localhost";
    }

    /** A network seen by the appliance. securityMode uses the app's names (Disabled, WEP, WPA2_AES_PSK, ...). */
    public record Network(String ssid, String securityMode, int signal) {}

    private static final String USER = "battlecat";
    private static final String XML_DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private final Options opt;
    private final Object lock = new Object();
    private final String mac;
    private String firmwareVersion;
    private List<Network> networks;
    private String homeSsid, homeSecurityMode, homePassphrase, provisioningToken;
    private int failCount, failStatus;
    private final List<String> requestLog = new ArrayList<>();
    private volatile Consumer<String> onTokenReceived;
    private HttpServer server;
    private ExecutorService executor;
    private X509Certificate certificate;

    public ApplianceStub(String mac, String model, String password) {
        this(options(mac, model, password));
    }

    public ApplianceStub(Options options) {
        this.opt = options;
        String m = options.mac == null ? "" : options.mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
        if (m.length() != 12) throw new IllegalArgumentException("MAC must have 12 hex digits: " + options.mac);
        this.mac = m;
        this.firmwareVersion = options.firmwareVersion;
        this.networks = new ArrayList<>(options.networks == null ? List.of() : options.networks);
        if (options.password == null) options.password = "";
    }

    private static Options options(String mac, String model, String password) {
        Options o = new Options();
        o.mac = mac;
        o.model = model;
        o.password = password;
        return o;
    }

    // ---- life cycle ----

    /** Starts listening on 127.0.0.1 at the configured port (0: any free port). */
    public synchronized ApplianceStub start() throws IOException {
        if (server != null) return this;
        InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), opt.port);
        if (opt.https) {
            HttpsServer s = HttpsServer.create(addr, 0);
            s.setHttpsConfigurator(new HttpsConfigurator(makeTls()));
            server = s;
        } else {
            server = HttpServer.create(addr, 0);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appliance-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public int getPort() {
        HttpServer s = server;
        return s == null ? -1 : s.getAddress().getPort();
    }

    /** e.g. {@code http://127.0.0.1:41234/}; null before start. */
    public String getBaseUrl() {
        return server == null ? null : (opt.https ? "https" : "http") + "://127.0.0.1:" + getPort() + "/";
    }

    public boolean isHttps() { return opt.https; }

    /** The self-signed certificate (HTTPS only, after start); null otherwise. */
    public X509Certificate getCertificate() { return certificate; }

    // ---- state ----

    public String getMac() { return mac; }
    public String getModel() { return opt.model; }
    public String getPassword() { return opt.password; }
    public String getFirmwareVersion() { synchronized (lock) { return firmwareVersion; } }
    public void setFirmwareVersion(String v) { synchronized (lock) { firmwareVersion = v; } }
    public List<Network> getNetworks() { synchronized (lock) { return new ArrayList<>(networks); } }
    /** Replaces the networks the appliance sees; null or empty gives an empty list. */
    public void setNetworks(List<Network> list) { synchronized (lock) { networks = list == null ? new ArrayList<>() : new ArrayList<>(list); } }
    /** SSID of the home network the app posted; null until then. */
    public String getHomeSsid() { synchronized (lock) { return homeSsid; } }
    public String getHomeSecurityMode() { synchronized (lock) { return homeSecurityMode; } }
    /** Passphrase the app posted; null if it sent none (open network). */
    public String getHomePassphrase() { synchronized (lock) { return homePassphrase; } }
    /** Provisioning token (apt) the app posted; null until then. */
    public String getProvisioningToken() { synchronized (lock) { return provisioningToken; } }
    /** True once both a home network and a token were received. */
    public boolean isCommissioned() { synchronized (lock) { return homeSsid != null && provisioningToken != null; } }

    /** Forgets the posted home network and token. */
    public void reset() { synchronized (lock) { homeSsid = homeSecurityMode = homePassphrase = provisioningToken = null; } }

    /** Answers the next {@code count} requests with {@code status} and no body (to exercise the app's retries). */
    public void failNext(int count, int status) { synchronized (lock) { failCount = count; failStatus = status; } }

    /** One line per request handled: {@code "METHOD /path -> status"}. */
    public List<String> getRequestLog() { synchronized (lock) { return new ArrayList<>(requestLog); } }

    /**
     * Called with the token after a POST to /services/wifiCommissioning/apt has been answered
     * (on a server thread). Wire it to the cloud stand-in, e.g.
     * {@code ap.setOnTokenReceived(apt -> cloud.completeProvisioning(apt, ap.getMac(), type, code, ap.getModel(), name))}.
     */
    public void setOnTokenReceived(Consumer<String> listener) { onTokenReceived = listener; }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String token = null;
        int status = 500;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            int fail = 0;
            synchronized (lock) { if (failCount > 0) { failCount--; fail = failStatus; } }
            if (fail != 0) { status = reply(ex, fail, null); log(method, path, status); return; }
            boolean firmware = path.equals("/services/firmware/current");
            boolean networksPath = path.equals("/services/wifiCommissioning/networks");
            boolean known = firmware || networksPath || path.equals("/services/wifiCommissioning/info")
                    || path.equals("/services/wifiCommissioning/apt");
            List<String> allow = networksPath ? List.of("GET", "POST") : List.of(path.endsWith("/apt") ? "POST" : "GET");
            if (!known) {
                status = reply(ex, 404, null);
            } else if (!allow.contains(method)) {
                ex.getResponseHeaders().set("Allow", String.join(", ", allow));
                status = reply(ex, 405, null);
            } else if (!authorized(ex.getRequestHeaders(), firmware)) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"appliance\"");
                status = reply(ex, 401, null);
            } else if (method.equals("GET")) {
                status = reply(ex, 200, firmware ? firmwareXml() : networksPath ? networksXml() : infoXml());
            } else {
                String xml = new String(body, StandardCharsets.UTF_8);
                if (networksPath) {
                    String net = element(xml, "networks");
                    String ssid = net == null ? null : element(net, "ssid");
                    if (ssid == null || ssid.isEmpty()) {
                        status = reply(ex, 400, null);
                    } else {
                        synchronized (lock) {
                            homeSsid = ssid;
                            homeSecurityMode = element(net, "securityMode");
                            homePassphrase = element(net, "passphrase");
                        }
                        status = reply(ex, 200, null);
                    }
                } else {
                    String apt = element(xml, "apt");
                    if (apt == null || apt.isEmpty()) {
                        status = reply(ex, 400, null);
                    } else {
                        synchronized (lock) { provisioningToken = apt; }
                        token = apt;
                        status = reply(ex, 200, null);
                    }
                }
            }
        } catch (RuntimeException e) {
            try { reply(ex, 500, null); } catch (IOException | RuntimeException ignored) { }
        } finally {
            ex.close();
        }
        log(method, path, status);
        Consumer<String> l = onTokenReceived;
        if (token != null && l != null) {
            try { l.accept(token); } catch (RuntimeException e) { System.err.println("appliance stub: token listener failed: " + e); }
        }
    }

    private void log(String method, String path, int status) {
        synchronized (lock) { requestLog.add(method + " " + path + " -> " + status); }
    }

    /** Basic auth for user battlecat and the AP password; the firmware endpoint may also come without the header. */
    private boolean authorized(Headers h, boolean mayBeAnonymous) {
        String auth = h.getFirst("Authorization");
        if (auth == null) return mayBeAnonymous;
        if (!auth.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = decoded.indexOf(':');
        return colon >= 0 && decoded.substring(0, colon).equals(USER) && MessageDigest.isEqual(
                decoded.substring(colon + 1).getBytes(StandardCharsets.UTF_8), opt.password.getBytes(StandardCharsets.UTF_8));
    }

    private static int reply(HttpExchange ex, int status, String xml) throws IOException {
        if (xml == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] b = xml.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(b); }
        }
        return status;
    }

    // ---- XML ----

    private String firmwareXml() {
        return XML_DECL + "<currentVersionUriType><version>" + escape(getFirmwareVersion()) + "</version></currentVersionUriType>";
    }

    private String infoXml() {
        return XML_DECL + "<infoUriType><macid>" + mac + "</macid></infoUriType>";
    }

    private String networksXml() {
        List<Network> list = getNetworks();
        list.sort(Comparator.comparingInt(Network::signal).reversed());
        StringBuilder sb = new StringBuilder(XML_DECL).append("<commissioningNetworksAvailableUriType>");
        for (Network n : list) {
            sb.append("<networks><ssid>").append(cdata(n.ssid())).append("</ssid><securityMode>")
              .append(cdata(n.securityMode())).append("</securityMode></networks>");
        }
        return sb.append("</commissioningNetworksAvailableUriType>").toString();
    }

    /** Text of the first {@code <tag>...</tag>} (CDATA sections joined, entities decoded); null if absent. */
    static String element(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + "(?:\\s[^>]*)?>(.*?)</" + tag + "\\s*>", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return Pattern.compile("<" + tag + "(?:\\s[^>]*)?/>").matcher(xml).find() ? "" : null;
        }
        // Each CDATA section runs to the last "]]>" before the next section: the app's SimpleXML
        // writes "]]>" inside CDATA unsplit, its legacy client splits it as "]]]]><![CDATA[>".
        String[] parts = m.group(1).split("<!\\[CDATA\\[", -1);
        StringBuilder sb = new StringBuilder(unescape(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            int end = parts[i].lastIndexOf("]]>");
            if (end < 0) return sb.append(parts[i]).toString();
            sb.append(parts[i], 0, end).append(unescape(parts[i].substring(end + 3)));
        }
        return sb.toString();
    }

    private static String unescape(String s) {
        Matcher m = Pattern.compile("&(#x[0-9A-Fa-f]+|#[0-9]+|lt|gt|amp|quot|apos);").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            String r = switch (e) {
                case "lt" -> "<";
                case "gt" -> ">";
                case "amp" -> "&";
                case "quot" -> "\"";
                case "apos" -> "'";
                default -> new String(Character.toChars(e.startsWith("#x")
                        ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            };
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        return m.appendTail(sb).toString();
    }

    /** Drops characters XML 1.0 cannot carry. */
    private static String xmlChars(String s) {
        return s == null ? "" : s.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
    }

    private static String escape(String s) {
        return xmlChars(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String cdata(String s) {
        return "<![CDATA[" + xmlChars(s).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    // ---- TLS ----

    /** An RSA key and a self-signed certificate (SAN 127.0.0.1, localhost), made with the JDK's keytool. */
    private SSLContext makeTls() throws IOException {
        char[] pw = "stubpass".toCharArray();
        Path dir = Files.createTempDirectory("appliance-stub");
        Path p12 = dir.resolve("ap.p12");
        try {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "ap", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", opt.certSubject, "-ext", "SAN=IP:127.0.0.1,DNS:localhost", "-keystore", p12.toString(),
                    "-storetype", "PKCS12", "-storepass", new String(pw), "-keypass", new String(pw))
                    .redirectErrorStream(true).start();
            String out = new String(keytool.getInputStream().readAllBytes(), Charset.defaultCharset());
            if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(p12)) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            certificate = (X509Certificate) ks.getCertificate("ap");
            return tls;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot make the self-signed certificate", e);
        } finally {
            Files.deleteIfExists(p12);
            Files.deleteIfExists(dir);
        }
    }

    /** A client SSLContext that trusts only this stand-in's certificate (HTTPS only, after start). */
    public SSLContext clientSslContext() throws Exception {
        if (certificate == null) return null;
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("ap", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, tmf.getTrustManagers(), null);
        return c;
    }

    // ---- runner ----

    /**
     * {@code java stubs.appliance.ApplianceStub [--port=N] [--mac=HEX12] [--model=M] [--password=P]
     * [--version=V] [--https] [--no-networks]}; runs until killed.
     */
    public static void main(String[] args) throws Exception {
        Options o = new Options();
        for (String a : args) {
            String k = a.contains("=") ? a.substring(0, a.indexOf('=')) : a;
            String v = a.contains("=") ? a.substring(a.indexOf('=') + 1) : "";
            switch (k) {
                case "--port" -> o.port = Integer.parseInt(v);
                case "--mac" -> o.mac = v;
                case "--model" -> o.model = v;
                case "--password" -> o.password = v;
                case "--version" -> o.firmwareVersion = v;
                case "--https" -> o.https = true;
                case "--no-networks" -> o.networks = new ArrayList<>();
                default -> { System.err.println("unknown argument: " + a); System.exit(2); }
            }
        }
        ApplianceStub ap = new ApplianceStub(o).start();
        ap.setOnTokenReceived(t -> System.out.println("token received: " + t + " (home network: " + ap.getHomeSsid() + ")"));
        Runtime.getRuntime().addShutdownHook(new Thread(ap::stop));
        System.out.println("appliance access-point stand-in at " + ap.getBaseUrl() + " (mac " + ap.getMac()
                + ", model " + ap.getModel() + ", Basic auth " + USER + ":" + ap.getPassword() + ")");
        Thread.currentThread().join();
    }
}
