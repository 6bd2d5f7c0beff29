/*
 * Checks that HttpHandler sends requests to local servers and hands its callback either the
 * response body or the HTTP error code. Each test fills a shared StringBuilder from the callback
 * and polls until it is not empty.
 */
package com.priremex.barcode.http;

import static org.junit.Assert.assertEquals;

import com.priremex.barcodescanner.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {
	/**
	 * Written by the callback and read after waitUntil; emptied between requests because the wait
	 * stops on any text at all.
	 */
	private final StringBuilder got = new StringBuilder();

	private final HttpHandlerCallback callback = new HttpHandlerCallback() {
		public void serverResponse(byte[] bytes) {
			// new String decodes with the platform charset; the bodies here are plain ASCII.
			got.append(new String(bytes));
		}

		public void serverResponseError(int error) {
			got.append("error ").append(error);
		}

		public void onProgressUpdate(int progress) {
		}
	};

	@Test
	public void postHandsBodyOrErrorToCallback() throws Exception {
		String base = TestSupport.serve("/api", "answer".getBytes());
		new HttpHandler().post(base + "/api", "q=1", callback);
		TestSupport.waitUntil(() -> got.length() > 0);
		assertEquals("answer", got.toString());

		// Cleared so the next wait is for the second reply, not satisfied by the first.
		got.setLength(0);
		new HttpHandler().post(base + "/none", "q=1", callback);
		TestSupport.waitUntil(() -> got.length() > 0);
		// serve answers 404 with no body for any path but /api, and that code reaches
		// serverResponseError.
		assertEquals("error 404", got.toString());
	}

	@Test
	public void getAsksWithGet() throws Exception {
		// Port 0 lets the system pick a free port, read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Echoes the request method as the body, so the callback text shows which method the
			// handler used.
			byte[] method = ex.getRequestMethod().getBytes();
			ex.sendResponseHeaders(200, method.length);
			ex.getResponseBody().write(method);
			ex.close();
		});
		server.start();
		new HttpHandler().get("http://127.0.0.1:" + server.getAddress().getPort() + "/page", callback);
		TestSupport.waitUntil(() -> got.length() > 0);
		server.stop(0);
		assertEquals("GET", got.toString());
	}
}
