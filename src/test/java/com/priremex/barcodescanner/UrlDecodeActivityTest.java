/*
 * Feeds URLs to UrlDecodeActivity, reached from the launcher, and checks that a QR code image
 * served over local HTTP is downloaded, decoded and shown on ShowResultActivity, or that each kind
 * of failure shows its own toast. decode drives the screen up to either outcome, and png turns a
 * ZXing BitMatrix into image bytes for the local server.
 */
package com.priremex.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priremex.barcode.util.BitmapToBytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlDecodeActivityTest {
	/**
	 * Non-ASCII text, so the UTF-8 hint at encoding is needed for it to decode unchanged.
	 */
	private static final String TEXT = "Grüße, 二维码";

	private UrlDecodeActivity decode(String url) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.url_decode).performClick();
		UrlDecodeActivity activity = Robolectric.buildActivity(UrlDecodeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) activity.findViewById(R.id.url_decode_input)).setText(url);
		activity.findViewById(R.id.url_decodebutton).performClick();
		// Stops on either outcome, a toast for failure or a started activity for success;
		// waitUntil never throws, so callers' asserts decide.
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null
				|| shadowOf(activity).peekNextStartedActivity() != null);
		return activity;
	}

	private static byte[] png(BitMatrix matrix) {
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		// Each set module becomes a black pixel; x is the column and y the row, matching
		// BitMatrix.get(x, y).
		for (int x = 0; x < matrix.getWidth(); x++)
			for (int y = 0; y < matrix.getHeight(); y++)
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
		return BitmapToBytes.getBytes(bitmap);
	}

	@Test
	public void decodesQrCodeAtUrlAndShowsIt() throws Exception {
		// A 200 by 200 matrix with the UTF-8 character-set hint.
		BitMatrix matrix = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		String base = TestSupport.serve("/qr.png", png(matrix));
		Intent shown = shadowOf(decode(base + "/qr.png")).getNextStartedActivity();
		assertEquals(ShowResultActivity.class.getName(), shown.getComponent().getClassName());

		ShowResultActivity result = Robolectric.buildActivity(ShowResultActivity.class, shown).setup().get();
		assertEquals(TEXT, ((TextView) result.findViewById(R.id.code_content)).getText().toString());
		// The format and type labels come from the decoded result, not from the URL.
		assertEquals("QR_CODE", ((TextView) result.findViewById(R.id.codeformat_content)).getText().toString());
		assertEquals("TEXT", ((TextView) result.findViewById(R.id.codetype_content)).getText().toString());
	}

	@Test
	public void reportsEachFailure() throws Exception {
		// An empty input must show the empty_url toast.
		decode("");
		assertEquals(latest(R.string.empty_url), ShadowToast.getTextOfLatestToast());

		// Toasts are reset between cases, so decode's wait stops only on the new one.
		ShadowToast.reset();
		decode("no link here");
		assertEquals(latest(R.string.not_url), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// new BitMatrix(200) is an all-white 200 by 200 square with no code; the server returns it
		// only at /blank.png and 404 elsewhere.
		String base = TestSupport.serve("/blank.png", png(new BitMatrix(200)));
		// This path gets a 404, which must show the getfailure toast.
		decode(base + "/missing.png");
		assertEquals(latest(R.string.getfailure), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// The download succeeds but holds no code, so the decode-failure toast is expected.
		decode(base + "/blank.png");
		assertEquals(latest(R.string.msg_encode_barcode_failed), ShadowToast.getTextOfLatestToast());
	}

	private static String latest(int id) {
		// Reads the string from the running application's resources, so it matches the toast text
		// in any locale.
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
