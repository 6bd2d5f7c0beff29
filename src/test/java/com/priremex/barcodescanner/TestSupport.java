package com.priremex.barcodescanner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** Waiting on worker threads, and a local HTTP server answering one fixed body for a path. */
public final class TestSupport {
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Serves body at path on 127.0.0.1 (404 elsewhere); returns the base URL, e.g. http://127.0.0.1:1234 */
	public static String serve(String path, byte[] body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals(path);
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
