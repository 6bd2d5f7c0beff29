package com.priremex.barcode.http;

import static org.junit.Assert.assertEquals;

import com.priremex.barcodescanner.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {
	private final StringBuilder got = new StringBuilder();

	private final HttpHandlerCallback callback = new HttpHandlerCallback() {
		public void serverResponse(byte[] bytes) {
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

		got.setLength(0);
		new HttpHandler().post(base + "/none", "q=1", callback);
		TestSupport.waitUntil(() -> got.length() > 0);
		assertEquals("error 404", got.toString());
	}
}
