package com.selbelor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's own server, which can't be had: a small working replacement on this
 * machine. HTTP on 127.0.0.1:8090 (the manifest's SERVER_HOST) answers the app's JSON API at
 * /api/&lt;Endpoint&gt; (form POST, or GET query) in the envelope {"code":0,"msg":"...","info":[...]},
 * keeps the objects the Aliyun OSS SDK PUTs to /&lt;bucket&gt;/&lt;key&gt; (or /&lt;key&gt;) and serves them
 * back on GET, and serves the documents' pages at /doc/&lt;id&gt; and the news pages at /news/&lt;id&gt;.
 * The live-room socket (Java-WebSocket) is on 127.0.0.1:8091 (SOCKET_URL). Every answer is computed
 * from the in-memory {@link Store}, loaded from stubs/server/data.json, and from the request.
 * <p>
 * Tests call {@link #start()} (once per JVM; later calls return the running server); by hand:
 * {@code java -cp <test classpath> com.selbelor.server.StubServer [data.json]}, which logs each
 * request to stdout.
 */
public class StubServer {
    public static final int HTTP_PORT = 8090;
    public static final int SOCKET_PORT = 8091;
    public static final String HOST = "http://127.0.0.1:" + HTTP_PORT;
    public static final String DATA = "stubs/server/data.json";
    public static final String RELOGIN = "登录信息过期，请重新登录";
    /** Prints each request and socket event to stdout; main() turns it on. */
    public static volatile boolean log = Boolean.getBoolean("stubserver.log");

    private static StubServer running;

    /** An endpoint: reads the request, changes the store, returns the envelope (ok(...), or throws Fail). */
    public interface Endpoint {
        JSONObject call(Req req) throws Exception;
    }

    /** Thrown by an endpoint to answer a non-zero code, such as 700 from {@link Req#login()}. */
    public static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A stored OSS object. */
    public static class OssObject {
        public final byte[] bytes;
        public final String contentType, etag;

        OssObject(byte[] bytes, String contentType, String etag) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.etag = etag;
        }
    }

    /** One API request: its form/query parameters, with the store it runs against. */
    public static class Req {
        public final Map<String, String> params;
        public final StubServer server;
        public final Store store;

        Req(Map<String, String> params, StubServer server) {
            this.params = params;
            this.server = server;
            this.store = server.store;
        }

        /** The parameter trimmed, "" when absent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int num(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user whose uid and token were sent, or code 700. */
        public JSONObject login() throws Fail {
            JSONObject user = store.user(get("uid"));
            if (user == null || get("token").isEmpty() || !get("token").equals(user.getString("token"))) {
                throw new Fail(700, RELOGIN);
            }
            return user;
        }

        /** Moves price coins from the user to the votes of toUid, or answers 1003 when they are too few. */
        public void pay(JSONObject user, String toUid, long price) throws Fail {
            if (user.getLongValue("coin") < price) {
                throw new Fail(1003, "余额不足");
            }
            user.put("coin", user.getLongValue("coin") - price);
            JSONObject payee = store.user(toUid);
            if (payee != null) {
                payee.put("votes", payee.getLongValue("votes") + price);
            }
        }
    }

    public final Store store;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, OssObject> objects = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    public final LiveRoom live;

    private StubServer(String dataPath) throws IOException {
        store = new Store(dataPath);
        CommonApi.register(this);
        AccountApi.register(this);
        LessonApi.register(this);
        VideoApi.register(this);
        LoginApi.register(this);
        live = new LiveRoom(this, SOCKET_PORT);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        http.setExecutor(pool);
        http.createContext("/api/", this::api);
        http.createContext("/doc/", ex -> page(ex, "/doc/", "documents"));
        http.createContext("/news/", ex -> page(ex, "/news/", "news"));
        http.createContext("/", this::oss);
    }

    public static synchronized StubServer start() {
        return start(DATA);
    }

    /** Starts the server on the data file given, unless one runs already, which is returned. */
    public static synchronized StubServer start(String dataPath) {
        if (running == null) {
            StubServer s = null;
            try {
                s = new StubServer(dataPath);
                s.http.start();
                s.live.begin();
                running = s;
            } catch (IOException e) {
                if (s != null) {
                    s.http.stop(0);
                }
                throw new UncheckedIOException("stand-in server could not start: " + e, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            live.end();
            pool.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    /** Back to the seed data: the store reloaded, the OSS objects dropped. */
    public void reset() throws IOException {
        synchronized (store) {
            store.reload();
            objects.clear();
        }
    }

    /** Adds or replaces an endpoint, named as the app posts it ("Home.getConfig"). */
    public void route(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The object kept under the key (as given to PutObjectRequest), or null. */
    public OssObject object(String key) {
        return objects.get(key);
    }

    /** The object keys kept. */
    public Set<String> objectKeys() {
        return new TreeSet<>(objects.keySet());
    }

    /** An ordered object of name/value pairs: obj("id", "1", "title", "x"). */
    public static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return o;
    }

    public static JSONObject ok(String msg, Object... info) {
        return envelope(0, msg, Arrays.asList(info));
    }

    public static JSONObject envelope(int code, String msg, List<?> info) {
        return obj("code", code, "msg", msg, "info", info == null ? Collections.emptyList() : info);
    }

    static void log(String line) {
        if (log) {
            System.out.println("[stub] " + line);
        }
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        Endpoint endpoint = endpoints.get(name);
        JSONObject answer;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            answer = envelope(404, "no such endpoint: " + name, null);
        } else {
            try {
                synchronized (store) {
                    answer = endpoint.call(new Req(params, this));
                }
            } catch (Fail f) {
                answer = envelope(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = envelope(500, "server error: " + e, null);
            }
        }
        Map<String, String> shown = new LinkedHashMap<>(params);
        shown.remove("token");
        log(ex.getRequestMethod() + " /api/" + name + " " + shown + " -> " + answer.get("code") + " " + answer.get("msg"));
        send(ex, status, "application/json;charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), null);
    }

    /** The page of a document (or news item): its title and content as HTML. */
    private void page(HttpExchange ex, String prefix, String table) throws IOException {
        String id = ex.getRequestURI().getPath().substring(prefix.length());
        JSONObject doc;
        synchronized (store) {
            doc = store.row(table, id);
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (doc == null ? 404 : 200));
        if (doc == null) {
            send(ex, 404, "text/plain;charset=utf-8", "no such document".getBytes(StandardCharsets.UTF_8), null);
        } else {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + doc.getString("title") + "</title></head><body><h1>"
                    + doc.getString("title") + "</h1><p>" + doc.getString("content") + "</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /**
     * OSS: PUT keeps the body (any Authorization is accepted; a Content-MD5 that does not match the
     * body is refused, as OSS does), GET serves it back. The SDK puts the bucket in the path for an
     * IP endpoint (/bucket/key) when it recognises the IP, and sends just /key when it does not, so
     * both shapes reach the store's one bucket.
     */
    private void oss(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String bucket;
        synchronized (store) {
            bucket = store.obj("oss").getString("bucket_name");
        }
        // A path under any other bucket name is kept whole as the key in this one bucket, where
        // OSS would address that other bucket.
        String key = path.startsWith(bucket + "/") ? path.substring(bucket.length() + 1) : path;
        String method = ex.getRequestMethod();
        int status;
        if (key.isEmpty()) {
            status = ossError(ex, 404, "NoSuchKey", "no object key in " + path);
        } else if ("PUT".equals(method)) {
            byte[] body = readAll(ex.getRequestBody());
            byte[] md5 = md5(body);
            String sent = ex.getRequestHeaders().getFirst("Content-MD5");
            if (sent != null && !sent.equals(Base64.getEncoder().encodeToString(md5))) {
                status = ossError(ex, 400, "InvalidDigest", "Content-MD5 does not match the body");
            } else {
                String etag = "\"" + hex(md5).toUpperCase() + "\"";
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                objects.put(key, new OssObject(body, type == null ? "application/octet-stream" : type, etag));
                send(ex, status = 200, null, new byte[0], etag);
            }
        } else if ("GET".equals(method)) {
            OssObject o = objects.get(key);
            if (o == null) {
                status = ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
            } else {
                // A Range header is ignored and the whole object is sent with 200, where OSS
                // answers a range request with 206 and only those bytes.
                send(ex, status = 200, o.contentType, o.bytes, o.etag);
            }
        } else {
            // HEAD and DELETE, which OSS answers for an object, get 405 here.
            status = ossError(ex, 405, "MethodNotAllowed", method + " is not served here");
        }
        log(method + " /" + path + " -> " + status + " (key " + key + ")");
    }

    private static int ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Long.toHexString(System.nanoTime()) + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8), null);
        return status;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String etag) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (etag != null) {
            ex.getResponseHeaders().set("ETag", etag);
        }
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!name.isEmpty()) {
                into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Pages a list: page p from 1, the given size. */
    static <T> List<T> page(List<T> all, int p, int size) {
        int from = Math.max(p, 1) * size - size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static void main(String[] args) {
        log = true;
        StubServer s = start(args.length > 0 ? args[0] : DATA);
        System.out.println("[stub] stand-in server running: " + HOST + "/api/<Endpoint>, OSS " + HOST + "/"
                + s.store.obj("oss").getString("bucket_name") + "/<key>, live socket ws://127.0.0.1:" + SOCKET_PORT
                + ", data " + s.store.path() + " (Ctrl-C stops it)");
    }
}
