package com.priremex.barcodescanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The app's start (not a test): runs the launcher with the stand-in ad server up, prints the
 * screen's texts and writes target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AdServer server = AdServer.start();
		try {
			Activity activity = Robolectric.setupActivity(MainActivity.class);
			// Never true, so this always runs all 400 rounds, about 10 s, giving the ads time to
			// load before anything is printed.
			TestSupport.waitUntil(() -> false);
			View root = activity.getWindow().getDecorView();
			print(root);
			// The Pro reminder is a dialog in a window of its own.
			print(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
			// setupActivity has laid out the window, so the decor view has a non-zero size here.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/start.png");
		} finally {
			// Stops the server even when the launcher or the drawing throws.
			server.stop();
		}
	}

	private static void print(View view) {
		// Only visible views with text are printed. Empty labels and hidden views are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
