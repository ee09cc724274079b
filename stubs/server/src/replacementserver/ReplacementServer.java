// Stands in for the vendor's web services the app calls (ExpoService, event databases, ads,
// images, floor plans, pages, tweet feed, analytics) and for the Twitter API twitter4j calls.
// It answers by Host header and path, so the app reaches it through http.proxyHost/http.proxyPort.
package replacementserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** One parsed request: host, decoded path segments, query and body. */
    public static class Req {
        public final String method, host, path, body;
        public final String[] seg;
        public final Map<String, String> query;
        public final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            path = uri.getRawPath();
            List<String> parts = new ArrayList<>();
            for (String s : path.split("/")) if (!s.isEmpty()) parts.add(decode(s));
            seg = parts.toArray(new String[0]);
            query = form(uri.getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** A reply: status, content type and bytes. */
    public record Reply(int status, String type, byte[] body) {
        public static Reply text(int status, String type, String s) {
            return new Reply(status, type, s.getBytes(StandardCharsets.UTF_8));
        }
        public static Reply json(Object o) {
            return text(200, "application/json; charset=utf-8", o instanceof JsonElement ? o.toString() : GSON.toJson(o));
        }
        public static Reply html(String title, String body) {
            return text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
        }
        public static Reply notFound() {
            return text(404, "text/plain", "not found");
        }
    }

    static final Gson GSON = new Gson();

    public final File dataDir;
    public final Events events;
    public final ExpoService expo;
    public final TwitterStandIn twitter;
    public final Pages pages;
    /** Everything the analytics calls carried, in arrival order: call name plus its parameters. */
    public final List<Map<String, String>> analytics = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> analyticsUsers = new LinkedHashMap<>();
    private HttpServer http;

    public ReplacementServer(File dataDir, File sqlDir) throws IOException {
        this.dataDir = dataDir;
        events = new Events(dataDir, sqlDir);
        expo = new ExpoService(this);
        twitter = new TwitterStandIn(this);
        pages = new Pages(this);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", ex -> {
            Reply r;
            try {
                r = route(new Req(ex));
            } catch (Exception e) {
                e.printStackTrace();
                r = Reply.text(500, "text/plain", String.valueOf(e));
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body());
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    Reply route(Req r) throws Exception {
        String first = r.seg.length > 0 ? r.seg[0] : "";
        switch (r.host) {
            case "services.a2z.example":
                if (first.equals("ExpoService")) return expo.handle(r);
                if (first.equals("EventDB") && r.seg.length == 2 && r.seg[1].endsWith(".sqlite")) {
                    byte[] db = events.database(r.seg[1].substring(0, r.seg[1].length() - 7));
                    return db == null ? Reply.notFound() : new Reply(200, "application/octet-stream", db);
                }
                if (first.equals("Tweets")) return Reply.json(events.tweetFeed(r, twitter));
                if (first.equals("Tracking") && r.seg.length == 9 && r.seg[1].equals("CreateUserSessionID") && events.find(r.seg[2]) != null) {
                    // legacy tracking ids (CFunctions.getUserID), recorded with the analytics
                    Map<String, String> rec = new LinkedHashMap<>();
                    rec.put("call", "CreateUserSessionID");
                    rec.put("os", r.seg[5]);
                    rec.put("device", r.seg[6]);
                    int n = analytics.size() + 1;
                    rec.put("answer", "T" + n + ",TS" + n);
                    analytics.add(rec);
                    return Reply.text(200, "application/json", "[\"T" + n + "\",\"TS" + n + "\"]");
                }
                return Reply.notFound();
            case "analytics.a2z.example":
                return analytics(r);
            case "api.twitter.example":
                return twitter.handle(r);
            case "www.a2z.example":
                return pages.handle(r);
            default:
                return events.content(r);
        }
    }

    /** rest/A2ZAnalytics: User/GetID/{device}, User/GetSessionID?..., POST track?... */
    Reply analytics(Req r) {
        String call = String.join("/", java.util.Arrays.copyOfRange(r.seg, Math.min(1, r.seg.length), r.seg.length));
        Map<String, String> rec = new LinkedHashMap<>(r.query);
        rec.put("call", call);
        String answer;
        synchronized (analyticsUsers) {
            if (call.startsWith("User/GetID/") && r.seg.length == 4) {
                rec.put("device_id", r.seg[3]);
                answer = analyticsUsers.computeIfAbsent(r.seg[3], d -> "U" + (analyticsUsers.size() + 1));
            } else if (call.equals("User/GetSessionID")) {
                if (r.query.getOrDefault("userID", "").isEmpty()) return Reply.text(400, "text/plain", "userID required");
                answer = "AS" + (analytics.size() + 1) + "-" + r.query.get("userID");
            } else if (call.equals("track") && r.method.equals("POST")) {
                answer = r.query.isEmpty() ? "false" : "true";
            } else {
                return Reply.notFound();
            }
        }
        rec.put("answer", answer);
        analytics.add(rec);
        return Reply.json(answer);
    }

    // ---- small helpers shared by the handlers ----

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) m.put(URLDecoder.decode(kv, StandardCharsets.UTF_8), "");
            else m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid-colour 32x32 PNG whose colour comes from the name, so different names look different. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int w = 32;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            int o = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                // mid-range channels keep dark or light text readable on top
                raw[o + 1 + x * 3] = (byte) (64 + ((h >> 16) & 0x7f));
                raw[o + 2 + x * 3] = (byte) (64 + ((h >> 8) & 0x7f));
                raw[o + 3 + x * 3] = (byte) (64 + (h & 0x7f));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        java.util.zip.Deflater d = new java.util.zip.Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, d.deflate(buf)));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Args: port, data folder [, events SQL folder (default src/main/sql/events)]. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8080");
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File sql = new File(args.length > 2 ? args[2] : "src/main/sql/events");
        int p = new ReplacementServer(data, sql).start(port);
        System.out.println("Replacement server on 127.0.0.1:" + p + " (data " + data + ", events " + sql + ")");
    }
}
