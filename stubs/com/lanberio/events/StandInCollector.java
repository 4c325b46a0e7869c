// Stand-in for the MoLogiQ event collector that com.lanberio.events uploads to: a plain HTTP
// server on 127.0.0.1 that keeps what it receives and answers /targetparams with target params
// and /adevents with settings (name=value lines; an empty reply carries none).
package com.lanberio.events;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInCollector
{
	public final List<String> received = new CopyOnWriteArrayList<String>();
	public volatile String targetParamsReply = "segment~P#parents~P`interest~P#baby";
	public volatile String settingsReply = "enhanced-target-params-ttl-ms=3600000";

	private final HttpServer server;

	public StandInCollector() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			body.write(buffer, 0, read);
		}
		String path = exchange.getRequestURI().getPath();
		received.add(path + " " + body.toString("UTF-8"));

		byte[] reply = (path.endsWith("/targetparams") ? targetParamsReply : settingsReply).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
