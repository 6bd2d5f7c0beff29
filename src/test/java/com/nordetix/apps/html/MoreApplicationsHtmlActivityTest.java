/*
 * Robolectric tests of the HTML more-apps screen against the stub ad server. The served page must
 * be saved to a file and loaded. The JavaScript bridge must download an image, call back with its
 * file path and report which apps are installed. An app without metadata must still load, and a
 * reply naming no usable page must end in a toast after exactly two posts.
 */
package com.nordetix.apps.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.nordetix.apps.R;
import com.priremex.barcodescanner.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MoreApplicationsHtmlActivityTest {
	@Rule
	public final TestSupport.AdServerRule ads = new TestSupport.AdServerRule();

	/**
	 * Reads a resource bundled beside AdServer, which holds the bytes the stub serves under that
	 * name.
	 */
	private static byte[] served(String name) throws Exception {
		try (InputStream in = AdServer.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void showsDownloadedPageAndCallsItBack() throws Exception {
		MoreApplicationsHtmlActivity activity = Robolectric.setupActivity(MoreApplicationsHtmlActivity.class);
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wb_moreapp));
		TestSupport.waitUntil(() -> web.getLastLoadedUrl() != null);
		String url = web.getLastLoadedUrl();
		// The page is loaded from a local file with a "?ver=2.1" query appended.
		assertTrue(url, url.startsWith("file://") && url.endsWith(".html?ver=2.1"));
		assertArrayEquals(served("more_apps.html"), Files.readAllBytes(Paths.get(url.substring(7, url.length() - 8))));

		MoreAppsJSInterface js = (MoreAppsJSInterface) web.getJavascriptInterface("more_js_inf");
		js.getImagePath("http://ads.adserver.example/AdlayoutBossWeb/images/more_app2.png", "icon2");
		TestSupport.waitUntil(() -> web.getLastLoadedUrl().startsWith("javascript:"));
		String call = web.getLastLoadedUrl();
		assertTrue(call, call.startsWith("javascript:setImagePath('icon2','file://"));
		String image = call.substring(call.indexOf("file://") + 7, call.length() - 2);
		assertArrayEquals(served("more_app2.png"), Files.readAllBytes(Paths.get(image)));

		// Two packages, this app's and another one, are paired by position with two ids; only
		// "me", paired with the installed package, comes back.
		js.isApplicationInstalled(activity.getPackageName() + "|com.priremex.notepad", "me|get3");
		assertEquals("javascript:setInstalled('me')", web.getLastLoadedUrl());
	}

	@Test
	public void pageLoadsForAnAppWithoutMetaData() throws Exception {
		String name = RuntimeEnvironment.getApplication().getPackageName();
		// Clears the application metadata so the screen must work without it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name)
				.applicationInfo.metaData = null;
		MoreApplicationsHtmlActivity activity = Robolectric.setupActivity(MoreApplicationsHtmlActivity.class);
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wb_moreapp));
		TestSupport.waitUntil(() -> web.getLastLoadedUrl() != null);
		assertTrue(web.getLastLoadedUrl().startsWith("file://"));
	}

	@Test
	public void failedLoadTriedTwiceEndsInToast() throws Exception {
		// A reply that names a page but has an empty list; the screen must treat it as a failed
		// load.
		ads.server.set("getRcAppPage", "{\"status\":1,\"html\":\"more_apps.html\",\"list\":[]}");
		Robolectric.setupActivity(MoreApplicationsHtmlActivity.class);
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rc_apps_more_app_load_fail),
				ShadowToast.getTextOfLatestToast());
		// One retry after the first failure: exactly two posts reach the page endpoint.
		assertEquals(2, ads.server.posts("getRcAppPage.do").size());
	}
}
