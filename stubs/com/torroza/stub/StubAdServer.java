// Stand-in for the Torroza ad server, which is not available here: a plain HTTP server on this
// machine's loopback (a free port). The SDK reaches it through AdSettings.getBaseUrl(), which reads
// the system property torroza.baseUrl; shared() starts the server and sets that property.
// It answers POST /adRules with a rule set (positions banner, interstitial, mraid, video,
// waterfall, network-banner with an AdMob tag, missing with a tag answered 404), the tag URLs /ad/{banner,interstitial,mraid,vast,empty} with HTML, MRAID or VAST
// markup, /media/ad.mp4 (a small MP4 header) and /media/ad.png, /track and /click with 200, and
// report posts (POST /adReport) with 200, or 500 while failNextReports is counting down.
// It keeps every request it got, for tests.
package com.torroza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;

public class StubAdServer implements HttpHandler {

    /** One request the server got. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static StubAdServer shared;

    private final HttpServer server;
    private final String baseUrl;
    private final List<Request> requests = new ArrayList<Request>();
    private int failReports;

    /** The server of this process, started on first use; it sets torroza.baseUrl to itself. */
    public static synchronized StubAdServer shared() throws IOException {
        if (shared == null) {
            shared = new StubAdServer();
        }
        System.setProperty("torroza.baseUrl", shared.baseUrl);
        return shared;
    }

    public StubAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "StubAdServer");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The next count report posts are answered 500. */
    public synchronized void failNextReports(int count) {
        failReports = count;
    }

    public synchronized List<Request> requests(String path) {
        List<Request> result = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                result.add(r);
            }
        }
        return result;
    }

    /** Waits until the server got count requests for path; returns them (maybe fewer). */
    public List<Request> await(String path, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Request> got = requests(path);
        while (got.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            got = requests(path);
        }
        return got;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        boolean failReport = false;
        synchronized (this) {
            requests.add(new Request(method, path, query, body));
            if (path.equals("/adReport") && failReports > 0) {
                failReports--;
                failReport = true;
            }
        }
        try {
            if (path.equals("/adRules") && method.equals("POST")) {
                String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                send(exchange, 200, "application/json", rules(param(body, "dcn")).getBytes("UTF-8"),
                        accept != null && accept.contains("gzip"));
            } else if (path.equals("/adReport") && method.equals("POST")) {
                send(exchange, failReport ? 500 : 200, "text/plain", (failReport ? "error" : "ok").getBytes("UTF-8"), false);
            } else if (path.equals("/ad/banner")) {
                send(exchange, 200, "text/html", ("<a href=\"" + baseUrl + "/click\"><img src=\"" + baseUrl
                        + "/media/ad.png\" width=\"320\" height=\"50\"/></a>").getBytes("UTF-8"), false);
            } else if (path.equals("/ad/interstitial")) {
                send(exchange, 200, "text/html", ("<html><body><div id=\"torroza-interstitial\"><a href=\"" + baseUrl
                        + "/click\"><img src=\"" + baseUrl + "/media/ad.png\"/></a></div></body></html>").getBytes("UTF-8"), false);
            } else if (path.equals("/ad/mraid")) {
                send(exchange, 200, "text/html", ("<script src=\"mraid.js\"></script><div id=\"torroza-mraid\"><a href=\""
                        + baseUrl + "/click\">Torroza</a></div>").getBytes("UTF-8"), false);
            } else if (path.equals("/ad/vast")) {
                send(exchange, 200, "application/xml", vast().getBytes("UTF-8"), false);
            } else if (path.equals("/ad/empty")) {
                send(exchange, 200, "text/plain", "no ad".getBytes("UTF-8"), false);
            } else if (path.equals("/media/ad.mp4")) {
                send(exchange, 200, "video/mp4", MP4, false);
            } else if (path.equals("/media/ad.png")) {
                send(exchange, 200, "image/png", PNG, false);
            } else if (path.equals("/track") || path.equals("/click")) {
                send(exchange, 200, "text/plain", new byte[0], false);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"), false);
            }
        } finally {
            exchange.close();
        }
    }

    private static String param(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private String tag(String tag, String provider, boolean network, String url) {
        return "{\"tag\":\"" + tag + "\",\"providerName\":\"" + provider + "\",\"fallback\":" + network
                + (url != null ? ",\"url\":\"" + baseUrl + url + "\"" : ",\"adUnitId\":\"" + tag + "-unit\"")
                + ",\"networkId\":\"" + provider.toLowerCase() + "\"}";
    }

    /** The rule set for a DCN; fetchInterval in seconds. */
    String rules(String dcn) {
        return "{\"dcn\":\"" + dcn + "\",\"fetchInterval\":3600,\"cacheDuration\":180000,\"maxTagCount\":5,"
                + "\"positions\":["
                + "{\"name\":\"banner\",\"tags\":[" + tag("banner-1", "TORROZA", false, "/ad/banner") + "]},"
                + "{\"name\":\"interstitial\",\"tags\":[" + tag("interstitial-1", "TORROZA", false, "/ad/interstitial") + "]},"
                + "{\"name\":\"mraid\",\"tags\":[" + tag("mraid-1", "TORROZA", false, "/ad/mraid") + "]},"
                + "{\"name\":\"video\",\"tags\":[" + tag("video-1", "TORROZA", false, "/ad/vast") + "]},"
                + "{\"name\":\"waterfall\",\"tags\":[" + tag("inmobi-1", "INMOBI", true, null) + ","
                + tag("greystripe-1", "GREYSTRIPE", true, null) + "," + tag("admob-1", "ADMOB", true, null) + "," + tag("empty-1", "TORROZA", false, "/ad/empty") + ","
                + tag("interstitial-2", "TORROZA", false, "/ad/interstitial") + "]},"
                + "{\"name\":\"network-banner\",\"tags\":[" + tag("admob-2", "ADMOB", true, null) + "]},"
                + "{\"name\":\"missing\",\"tags\":[" + tag("missing-1", "TORROZA", false, "/ad/missing") + "]}"
                + "]}";
    }

    private String vast() {
        String t = baseUrl + "/track?e=";
        return "<VAST version=\"2.0\"><Ad id=\"torroza-video\"><InLine><AdSystem>Torroza</AdSystem>"
                + "<AdTitle>Video</AdTitle><Impression><![CDATA[" + t + "impression]]></Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:01</Duration><TrackingEvents>"
                + "<Tracking event=\"start\"><![CDATA[" + t + "start]]></Tracking>"
                + "<Tracking event=\"firstQuartile\"><![CDATA[" + t + "firstQuartile]]></Tracking>"
                + "<Tracking event=\"midpoint\"><![CDATA[" + t + "midpoint]]></Tracking>"
                + "<Tracking event=\"thirdQuartile\"><![CDATA[" + t + "thirdQuartile]]></Tracking>"
                + "<Tracking event=\"complete\"><![CDATA[" + t + "complete]]></Tracking>"
                + "<Tracking event=\"close\"><![CDATA[" + t + "close]]></Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough><![CDATA[" + baseUrl + "/click]]></ClickThrough>"
                + "<ClickTracking><![CDATA[" + t + "click]]></ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"320\" height=\"240\">"
                + "<![CDATA[" + baseUrl + "/media/ad.mp4]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body, boolean gzip) throws IOException {
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(zipped);
            out.write(body);
            out.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** An MP4 file type box ("ftyp", brand isom): the head of an MP4 file. */
    private static final byte[] MP4 = {
        0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'
    };

    /** A 1x1 white PNG. */
    private static final byte[] PNG = {
        (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0,
        (byte) 0x90, 'w', 'S', (byte) 0xde, 0, 0, 0, 12, 'I', 'D', 'A', 'T', 8, (byte) 0xd7, 99, (byte) 0xf8, (byte) 0xff,
        (byte) 0xff, 63, 0, 5, (byte) 0xfe, 2, (byte) 0xfe, (byte) 0xdc, (byte) 0xcc, 89, (byte) 0xe7, 0, 0, 0, 0,
        'I', 'E', 'N', 'D', (byte) 0xae, 'B', '`', (byte) 0x82
    };
}
