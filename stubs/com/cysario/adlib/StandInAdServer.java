// Stand-in for the ad servers com.cysario.adlib reaches: the library's own ad server, which
// answers the POSTed ad request with an HTML ad, and the VAST tag server, which answers GET /vast
// with a VAST document. A plain HTTP server on 127.0.0.1; point the library at it with the
// "ads-server-url" and "ads-vast-url" settings. adHtml null makes the ad server answer 204.
package com.cysario.adlib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInAdServer {
    public final List<String> received = new CopyOnWriteArrayList<String>();
    public volatile String adHtml = "<html><body><a href=\"http://127.0.0.1/\">Stand-in ad</a></body></html>";
    public volatile String vast = "<VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdTitle>Stand-in video</AdTitle></InLine></Ad></VAST>";

    private final HttpServer server;

    public StandInAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));

        String reply = exchange.getRequestURI().getPath().startsWith("/vast") ? vast : adHtml;
        if (reply == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }
}
