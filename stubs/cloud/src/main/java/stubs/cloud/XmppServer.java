// Stand-in for the app's cloud, used for running and testing the app: the smallest XMPP server the app's Smack 3.2.1 client needs.
package stubs.cloud;

import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.stream.*;
import javax.net.ssl.SSLContext;

/**
 * XMPP over TCP on 127.0.0.1 (plain, or TLS from the first byte; no STARTTLS): stream header and features,
 * SASL PLAIN, resource bind, session, roster (the user's appliances), presence (online appliances), ping,
 * and the appliances' side of the request messages
 * {@code <body><request><id/><method/><uri/>[<json/>]</request></body>}, answered from the ERD state
 * with {@code <body><response><id/><method/><uri/><json/></response></body>}; ERD changes go out as
 * {@code <body><publish><method>PUBLISH</method><uri/><json/></publish></body>}.
 */
final class XmppServer {
    private static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String STANZA_NS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private final CloudStub c;
    private final int requestedPort;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private volatile boolean running;
    private final SSLContext tls;

    /** With an SSLContext the socket speaks TLS from the first byte (what a client with an SSL socket factory expects). */
    XmppServer(CloudStub cloud, int port, SSLContext tls) {
        this.c = cloud;
        this.requestedPort = port;
        this.tls = tls;
    }

    void start() throws IOException {
        server = tls == null ? new ServerSocket() : tls.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        running = true;
        daemon("cloud-stub-xmpp", () -> {
            while (running) {
                try {
                    Session s = new Session(server.accept());
                    sessions.add(s);
                    daemon("cloud-stub-xmpp-session", s);
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        });
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    int port() { return server.getLocalPort(); }

    void stop() {
        running = false;
        quietClose(server);
        disconnectAll();
    }

    static void quietClose(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    void disconnectAll() { for (Session s : sessions) s.close(); }
    /** An appliance's presence, to every session that sent its initial presence. */
    void presence(String mac, boolean online) { for (Session s : sessions) if (s.available) s.send(presenceXml(mac, s.fullJid, online)); }
    /** An ERD change as the appliance publishes it, to every bound session. */
    void publishErd(String mac, String erd, String value) {
        JsonObject json = HttpApi.obj(erd, value);
        String body = "<publish><method>PUBLISH</method><uri>/UUID/erd/" + erd + "</uri><json>" + text(json.toString()) + "</json></publish>";
        for (Session s : sessions) if (s.fullJid != null) s.send(chat(mac, s.fullJid, body));
    }

    /** Roster push for an added or removed appliance, to sessions that fetched the roster. */
    void rosterPush(CloudStub.Appliance a, boolean removed) {
        for (Session s : sessions) {
            if (s.rosterRequested) {
                s.send("<iq type='set' id='push" + c.randomHex(4) + "' to='" + attr(s.fullJid) + "'><query xmlns='jabber:iq:roster'>"
                        + rosterItem(a, removed ? "remove" : "both") + "</query></iq>");
            }
        }
    }

    private String rosterItem(CloudStub.Appliance a, String subscription) {
        return "<item jid='" + attr(c.getApplianceXmppJid(a.mac)) + "' name='" + attr(a.nickname) + "' subscription='" + subscription + "'/>";
    }

    private String from(String mac) { return attr(c.getApplianceXmppJid(mac)) + "/appliance"; }

    private String presenceXml(String mac, String to, boolean online) {
        return "<presence from='" + from(mac) + "' to='" + attr(to) + "'" + (online ? "/>" : " type='unavailable'/>");
    }

    private String chat(String mac, String to, String bodyXml) {
        return "<message type='chat' id='m" + c.randomHex(4) + "' from='" + from(mac) + "' to='" + attr(to) + "'><body>" + bodyXml
                + "</body></message>";
    }

    private static String text(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
    private static String attr(String s) { return HttpApi.xml(s); }

    // ------------------------------------------------------------------ one client connection

    private final class Session implements Runnable {
        private final Socket socket;
        private final XmlIn in;
        private final OutputStream out;
        private boolean authed;
        volatile String fullJid;
        volatile boolean available;
        volatile boolean rosterRequested;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new XmlIn(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            this.out = socket.getOutputStream();
        }

        synchronized void send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            quietClose(socket);
        }

        @Override
        public void run() {
            try {
                for (El e = in.next(); e != null && !e.name.equals("/stream"); e = in.next()) {
                    switch (e.name) {
                        case "stream": openStream(); break;
                        case "auth": saslPlain(e); break;
                        case "iq": iq(e); break;
                        case "presence": presence(e); break;
                        case "message": message(e); break;
                        default: break;
                    }
                }
                send("</stream:stream>");
            } catch (IOException | RuntimeException ignored) {
                // the client went away
            } finally {
                close();
            }
        }

        private void openStream() {
            StringBuilder f = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' id='" + c.randomHex(6) + "' from='" + attr(c.getHost())
                    + "' version='1.0'><stream:features>");
            if (!authed) {
                f.append("<mechanisms xmlns='" + SASL_NS + "'><mechanism>PLAIN</mechanism></mechanisms>");
            } else if (fullJid == null) {
                f.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
            }
            send(f.append("</stream:features>").toString());
        }

        private boolean credentialsOk(String user, String password) {
            return user != null && user.replaceFirst("@.*$", "").equals(c.getUserId() + "_" + c.getHomeId()) && c.getXmppPassword().equals(password);
        }

        private void saslPlain(El e) {
            String[] p = {};
            try {
                p = new String(Base64.getDecoder().decode(e.text().trim()), StandardCharsets.UTF_8).split("\u0000", -1);
            } catch (IllegalArgumentException ignored) {
                // stays empty: not authorized
            }
            authed = "PLAIN".equals(e.attrs.get("mechanism")) && p.length == 3 && credentialsOk(p[1], p[2]);
            send(authed ? "<success xmlns='" + SASL_NS + "'/>" : "<failure xmlns='" + SASL_NS + "'><not-authorized/></failure>");
        }

        private void iq(El e) {
            String type = e.attrs.get("type");
            String id = attr(e.attrs.getOrDefault("id", ""));
            El q = e.kids.isEmpty() ? new El("none") : e.kids.get(0);
            String ns = q.attrs.getOrDefault("xmlns", "");
            String result = "<iq type='result' id='" + id + "'" + (fullJid == null ? "" : " to='" + attr(fullJid) + "'");
            if (!"get".equals(type) && !"set".equals(type)) return;
            if (!authed) {
                send(error(id, "auth", "not-authorized"));
            } else if (ns.equals("urn:ietf:params:xml:ns:xmpp-bind")) {
                bind(q.childText("resource"));
                send(result + "><bind xmlns='" + ns + "'><jid>" + text(fullJid) + "</jid></bind></iq>");
            } else if (ns.equals("urn:ietf:params:xml:ns:xmpp-session") || ns.equals("urn:xmpp:ping")) {
                send(result + "/>");
            } else if (ns.equals("jabber:iq:roster") && type.equals("get")) {
                rosterRequested = true;
                StringBuilder r = new StringBuilder(result + "><query xmlns='jabber:iq:roster'>");
                synchronized (c.lock) { for (CloudStub.Appliance a : c.appliances.values()) r.append(rosterItem(a, "both")); }
                send(r.append("</query></iq>").toString());
            } else {
                send(error(id, "cancel", "service-unavailable"));
            }
        }

        private void bind(String resource) {
            fullJid = c.getUserJid() + "/" + (resource == null || resource.isBlank() ? "stub" + c.randomHex(3) : resource.trim());
        }

        private String error(String id, String type, String condition) {
            return "<iq type='error' id='" + id + "'><error type='" + type + "'><" + condition + " xmlns='" + STANZA_NS + "'/></error></iq>";
        }

        private void presence(El e) {
            String type = e.attrs.get("type");
            if (fullJid == null || e.attrs.get("to") != null) return;
            if ("unavailable".equals(type)) available = false;
            if ((type != null && !type.equals("available")) || available) return;
            available = true;
            List<String> online = new ArrayList<>();
            synchronized (c.lock) { for (CloudStub.Appliance a : c.appliances.values()) if (a.online) online.add(a.mac); }
            for (String mac : online) send(presenceXml(mac, fullJid, true));
        }

        /** A request to an appliance: answered from its ERDs when it is online, else an error message (the app waits for chat). */
        private void message(El e) {
            if (fullJid == null) return;
            String to = e.attrs.getOrDefault("to", "");
            El body = e.child("body");
            El req = body == null ? null : body.child("request");
            CloudStub.Appliance a;
            synchronized (c.lock) { a = c.find(to); }
            if (a == null || !c.isOnline(a.mac) || req == null) {
                send("<message type='error' from='" + attr(to) + "' to='" + attr(fullJid) + "'" + (e.attrs.containsKey("id")
                        ? " id='" + attr(e.attrs.get("id")) + "'" : "") + "><error type='cancel'><service-unavailable xmlns='"
                        + STANZA_NS + "'/></error></message>");
                return;
            }
            String method = req.childText("method") == null ? "GET" : req.childText("method").trim().toUpperCase();
            String uri = req.childText("uri") == null ? "" : req.childText("uri").trim();
            JsonObject answer = new JsonObject();
            if (uri.endsWith("/cache")) {
                c.getErds(a.mac).forEach(answer::addProperty);
            } else if (uri.contains("/erd/") && method.equals("POST")) {
                for (Map.Entry<String, JsonElement> p : HttpApi.parse(req.childText("json")).entrySet()) {
                    c.writeErd(a.mac, p.getKey(), p.getValue().getAsString());
                    answer.add(p.getKey(), p.getValue());
                }
            } else if (uri.contains("/erd/")) {
                String erd = CloudStub.erdKey(uri.substring(uri.lastIndexOf('/') + 1));
                String v = c.getErd(a.mac, erd);
                if (v != null) answer.addProperty(erd, v);
            }
            String id = req.childText("id") == null ? "" : req.childText("id").trim();
            send(chat(a.mac, fullJid, "<response><id>" + text(id) + "</id><method>" + text(method) + "</method><uri>" + text(uri)
                    + "</uri><json>" + text(answer.toString()) + "</json></response>"));
        }
    }

    // ------------------------------------------------------------------ reading the stream (JDK StAX)

    /** An element: local name, attributes (its namespace under "xmlns"), children and text. */
    static final class El {
        final String name;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> kids = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        El(String name) { this.name = name; }

        String text() { return text.toString(); }

        El child(String name) {
            for (El k : kids) if (k.name.equals(name)) return k;
            return null;
        }

        String childText(String name) { return child(name) == null ? null : child(name).text(); }
    }

    /** Reads one stanza at a time; a stream header comes back as an empty El "stream", the stream's end as "/stream". */
    static final class XmlIn {
        private final XMLStreamReader x;

        XmlIn(Reader r) throws IOException {
            try {
                XMLInputFactory f = XMLInputFactory.newDefaultFactory();
                f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                f.setProperty(XMLInputFactory.IS_COALESCING, true);
                x = f.createXMLStreamReader(r);
            } catch (XMLStreamException e) {
                throw new IOException(e);
            }
        }

        El next() throws IOException {
            try {
                while (x.hasNext()) {
                    int ev = x.next();
                    if (ev == XMLStreamConstants.END_ELEMENT && x.getLocalName().equals("stream")) return new El("/stream");
                    if (ev == XMLStreamConstants.START_ELEMENT) return x.getLocalName().equals("stream") ? new El("stream") : element();
                }
                return null;
            } catch (XMLStreamException e) {
                throw new IOException(e);
            }
        }

        private El element() throws XMLStreamException {
            El e = new El(x.getLocalName());
            if (x.getNamespaceURI() != null) e.attrs.put("xmlns", x.getNamespaceURI());
            for (int i = 0; i < x.getAttributeCount(); i++) e.attrs.put(x.getAttributeLocalName(i), x.getAttributeValue(i));
            for (int ev = x.next(); ev != XMLStreamConstants.END_ELEMENT; ev = x.next()) {
                if (ev == XMLStreamConstants.START_ELEMENT) e.kids.add(element());
                else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA) e.text.append(x.getText());
            }
            return e;
        }
    }
}
