/*
 * Serves files from a map on a JDK HttpServer bound to a free loopback port and records each
 * request URI, so tests can point the SDK at it and count its requests.
 */
package com.brisato.payment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on this machine that serves the given files by path; anything else is 404. */
public final class LocalServer implements AutoCloseable {
	private final HttpServer server;
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public LocalServer(Map<String, byte[]> files) throws IOException {
		// Port 0 lets the system choose a free port; url() reads the chosen one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// A length of -1 sends a 404 with no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		// Stops at once, with no delay for exchanges still open.
		server.stop(0);
	}
}
