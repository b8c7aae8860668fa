package com.miritor.passionet.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which can't be had: a plain JDK HTTP server on loopback
 * (the port that src/main/assets/base_config.xml names) keeping everything in memory. Each part
 * registers its endpoints in its own handler class; answers use the app's envelope
 * {"status":0,"msg":"","data":...}, and a {@link Fail} answers a status error.
 */
public final class StubServer {

    /** The port that base_config.xml points the app at (a copy of the tree may move both). */
    public static final int PORT = Integer.getInteger("stubserver.port", 18080);

    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** Answers {"status": status, "msg": msg} with the data it carries (none unless given). */
    public static final class Fail extends RuntimeException {
        final int status;
        final Object data;

        public Fail(int status, String msg) {
            this(status, msg, null);
        }

        public Fail(int status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    /** Sent as the whole HTTP body, unwrapped (files). */
    public static final class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public static final Gson GSON = new Gson();

    private static StubServer instance;

    /** Account ids by the tokens handed out at log-in. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Uploaded files by id, served back under /files/{id}. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final List<Object[]> routes = new ArrayList<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        // Some endpoints fetch pages themselves (link parsing): requests must not wait on each other.
        http.setExecutor(Executors.newCachedThreadPool());
        on("GET", "/files/(\\w+)", req -> new Raw(files.get(req.param(1)), "application/octet-stream"));
        new AccountHandler().register(this);
        new CircleHandler().register(this);
        new SocialHandler().register(this);
        new TeamHandler().register(this);
        new WalletHandler().register(this);
        new UiKitHandler().register(this);
        new RedPacketHandler().register(this);
        http.start();
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen on " + PORT, e);
            }
        }
        return instance;
    }

    public static synchronized StubServer get() {
        return start();
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Registers a route; pathRegex must match the whole path, its groups are the request's params. */
    public void on(String method, String pathRegex, Route route) {
        routes.add(new Object[]{method, Pattern.compile(pathRegex), route});
    }

    /** Stores an upload and returns the URL it is served under. */
    public String storeFile(byte[] content) {
        String id = String.valueOf(nextId());
        files.put(id, content);
        return "http://127.0.0.1:" + PORT + "/files/" + id;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Request req = new Request(this, ex);
        int code = 200;
        Object answer;
        Object[] hit = null;
        Matcher m = null;
        for (Object[] r : routes) {
            m = ((Pattern) r[1]).matcher(path);
            if (r[0].equals(ex.getRequestMethod()) && m.matches()) {
                hit = r;
                break;
            }
        }
        if (hit == null) {
            code = 404;
            answer = envelope(404, "no such endpoint: " + ex.getRequestMethod() + " " + path, null);
        } else {
            req.matcher = m;
            try {
                Object data = ((Route) hit[2]).handle(req);
                answer = data instanceof Raw ? data : envelope(0, "", data);
            } catch (Fail f) {
                answer = envelope(f.status, f.getMessage(), f.data);
            } catch (Exception e) {
                code = 500;
                answer = envelope(500, String.valueOf(e), null);
            }
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (answer instanceof Raw) {
            if (((Raw) answer).bytes == null) {
                code = 404;
                out = new byte[0];
            } else {
                out = ((Raw) answer).bytes;
                type = ((Raw) answer).type;
            }
        } else {
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> envelope(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** One request as the handlers see it. */
    public static final class Request {
        private final StubServer server;
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;
        /** Multipart parts by name: text parts as UTF-8 strings, file parts as byte[]. */
        public final Map<String, Object> parts = new HashMap<>();
        Matcher matcher;

        Request(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = readAll(ex.getRequestBody());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text(), query);
            }
        }

        /** The path regex's group i. */
        public String param(int i) {
            return matcher.group(i);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(text(), type);
        }

        /** The body as a JSON object (empty when there is none). */
        public JsonObject obj() {
            JsonElement e = body.length == 0 ? null : new JsonParser().parse(text());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A value from the body's JSON object, the query or a text part, in that order. */
        public String value(String name) {
            JsonObject o = body.length > 0 && text().trim().startsWith("{") ? obj() : null;
            if (o != null && o.has(name) && !o.get(name).isJsonNull()) {
                JsonElement e = o.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            if (query.containsKey(name)) return query.get(name);
            Object p = parts.get(name);
            return p instanceof String ? (String) p : null;
        }

        /** The account id of the bearer token, or a 401 status error. */
        public String account() {
            String auth = headers.getOrDefault("authorization", "");
            String token = auth.substring(auth.lastIndexOf(' ') + 1);
            String account = server.tokens.get(token);
            if (account == null) throw new Fail(401, "unauthorized");
            return account;
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String section : all.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
                int split = section.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = section.substring(0, split);
                String content = section.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), head.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
