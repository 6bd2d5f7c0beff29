package com.priremex.barcodescanner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordetix.rcad.RcAd;
import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;

import org.junit.rules.ExternalResource;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** Waiting on worker threads, local HTTP servers, and the stand-in ad server for a test. */
public final class TestSupport {
	/** The stand-in ad server for one test; the ad library is reset after it. */
	public static class AdServerRule extends ExternalResource {
		public AdServer server;

		@Override
		protected void before() throws Exception {
			server = AdServer.start();
		}

		@Override
		protected void after() {
			// Exit runs before the server stops. It resets the ad library's static counters and
			// cached lists so the next test starts fresh.
			RcAd.exit();
			server.stop();
		}
	}

	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, about 10 s. On timeout it returns without failing.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// One last idle runs main-looper work posted by the background step that made done true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Serves body at path on 127.0.0.1 (404 elsewhere); returns the base URL, e.g. http://127.0.0.1:1234 */
	public static String serve(String path, byte[] body) throws Exception {
		// Port 0 takes any free port. The real one is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals(path);
			// The request body is read in full before the reply.
			ex.getRequestBody().readAllBytes();
			// -1 means no response body. A 0 would start a chunked one.
			ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
