/*
 * Drives RcAd views built in code inside a Robolectric activity against an ad server that the rule
 * starts and stops for each test. The tests then check the dialogs or child views that appear and
 * the request bodies that server recorded. Most tests place the RcAd as the content of a focused
 * window through inLayout, poll with TestSupport.waitUntil while ads load, and read the newest
 * dialog from ShadowDialog. Ad state such as cached lists and SdkEnum failure counters lives
 * outside any one RcAd, so RcAd.exit runs after every test and in some tests. Server answers are
 * overridden with ads.server.set before the RcAd that reads them is made.
 */
package com.nordetix.rcad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.rcad.base.BannerController;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.view.AdDialog;
import com.nordetix.rcad.view.FullAdDialog;
import com.nordetix.rcad.view.NordetixBannerView;
import com.nordetix.rcad.view.NordetixIconView;
import com.priremex.barcodescanner.R;
import com.priremex.barcodescanner.TestSupport;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * RcAds made from code: the window ad types (popup, full screen, icon, interstitial), the power-apps refresh, exit,
 * and the jump from a third-party platform with no ad to the house ad; served by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RcAdTest {
	/**
	 * A new server for each test; its after step calls RcAd.exit and then stops the server, so no
	 * test sees the ad state of the one before.
	 */
	@Rule
	public final TestSupport.AdServerRule ads = new TestSupport.AdServerRule();
	/**
	 * Rebuilt before each test; inLayout, the started-activity checks and the shared preferences
	 * all go through this one activity.
	 */
	private ActivityController<Activity> controller;

	@Before
	public void startActivity() {
		// setup takes the activity through create, start and resume, so it can host content views
		// and show dialogs.
		controller = Robolectric.buildActivity(Activity.class).setup();
	}

	/** An RcAd of the given type made from code, as the content of a focused window. */
	private RcAd inLayout(AdType type) {
		RcAd ad = new RcAd(controller.get(), type, "label", false);
		// -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height constants of
		// ViewGroup.LayoutParams.
		controller.get().setContentView(ad, new ViewGroup.LayoutParams(-1, -2));
		// Reports focus only after the RcAd is attached, as a device does once the window is
		// visible; the controller test passes the same signal by hand through
		// notifyWindowActive(true).
		controller.windowFocusChanged(true);
		return ad;
	}

	/** The first image of the dialog's content. */
	private static ImageView image(Dialog dialog) {
		// Uses the banner test's helper to take the first ImageView under the dialog's content
		// frame, which is both the ad picture and the tap target.
		return RcAdBannerTest.firstImage(dialog.findViewById(android.R.id.content));
	}

	/**
	 * True when any body the server recorded for pathEnd contains part as plain text, so callers
	 * match JSON fragments such as "retCode":1 without parsing.
	 */
	private boolean posted(String pathEnd, String part) {
		return ads.server.posts(pathEnd).stream().anyMatch(body -> body.contains(part));
	}

	@Test
	public void popupShowsServedPictureWhoseTapOpensTheLink() throws Exception {
		RcAd ad = inLayout(AdType.POPUP);
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
		Dialog popup = ShadowDialog.getLatestDialog();
		// waitUntil gives up quietly after 400 polls of 25 ms, about 10 s, so these asserts are
		// what fail if the popup never came.
		assertTrue(popup.isShowing());
		assertNotNull(((BitmapDrawable) image(popup).getDrawable()).getBitmap());
		// The RcAd must not consume the back press while its popup is up.
		assertFalse(ad.onBackClick());

		image(popup).performClick();
		assertEquals("market://details?id=com.priremex.flashlight",
				shadowOf(controller.get()).getNextStartedActivity().getDataString());
		// The click report is sent after the tap returns, hence the wait; the assert below is the
		// real check because waitUntil never throws.
		TestSupport.waitUntil(() -> !ads.server.posts("ClickHost.do").isEmpty());
		assertFalse(ads.server.posts("ClickHost.do").isEmpty());
	}

	@Test
	public void fullScreenShowsFullAdDialogUntilDestroyAd() throws Exception {
		RcAd ad = inLayout(AdType.FULLSCREEN);
		// Both must hold, so destroyAd below runs only after the PlatformRequest report is on
		// record.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FullAdDialog
				&& !ads.server.posts("PlatformRequest.do").isEmpty());
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full.isShowing());
		ArrayList<View> found = new ArrayList<>();
		// Exactly one view carrying the served app title shows the ad was rendered once, not
		// twice.
		full.getWindow().getDecorView().findViewsWithText(found, "Barcode Scanner Pro", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());

		// destroyAd must dismiss the full-screen dialog it opened.
		ad.destroyAd();
		assertFalse(full.isShowing());
	}

	@Test
	public void iconShowsInTheRcAdAndItsTapOpensTheIconPopup() throws Exception {
		RcAd ad = inLayout(AdType.ICON);
		// The icon is added as a child of the RcAd itself, not shown in a dialog, and its ShowHost
		// report is awaited as well.
		TestSupport.waitUntil(() -> ad.getChildCount() > 0 && !ads.server.posts("ShowHost.do").isEmpty());
		assertTrue(ad.getChildAt(0) instanceof NordetixIconView);
		ImageView icon = RcAdBannerTest.firstImage(ad.getChildAt(0));
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

		// Tapping the icon must open a popup dialog.
		icon.performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void interstitialComposeShowsPopupThenOnceCappedASelfClosingInterstitial() throws Exception {
		// First round: still under the daily cap, the compose type shows an ordinary popup.
		inLayout(AdType.INTERSTITIAL_COMPOSE);
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// Dismissed so the next dialog can be told apart from this one by identity.
		popup.dismiss();

		// Today's popups have reached their cap of 5.
		controller.get().getSharedPreferences("admob", 0).edit().putInt("showTimes", 5)
				.putString("showDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
		// Same type again; with today's count at the cap, a different dialog is expected instead
		// of the popup.
		inLayout(AdType.INTERSTITIAL_COMPOSE);
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != popup);
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertNotSame(popup, interstitial);
		assertTrue(interstitial.isShowing());
		// The interstitial is recognised by its push_up_animation window animation.
		assertEquals(R.style.push_up_animation, interstitial.getWindow().getAttributes().windowAnimations);
		// Moves the main looper's clock 4800 ms ahead without real waiting; the interstitial must
		// have closed itself by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
		assertFalse(interstitial.isShowing());
	}

	@Test
	public void interstitialListErrorIsCountedAsFailedRequest() throws Exception {
		// status 2 with an empty TablePlaque list makes the list answer an error rather than an
		// empty success.
		ads.server.set("getAdvertsings", "{\"status\":2,\"message\":\"bad request\",\"TablePlaque\":[]}");
		// Not attached to any window, so no focus is reported; only the request and failure
		// bookkeeping are watched.
		RcAd ad = new RcAd(controller.get(), AdType.INTERSTITIAL_ONLY, "label", false);
		// A retCode of 1 in a PlatformRequest body marks the failed request.
		TestSupport.waitUntil(() -> posted("PlatformRequest.do", "\"retCode\":1"));
		ad.destroyAd();
		// The first report names the house platform, key adlayout, as the one asked.
		assertTrue(ads.server.posts("PlatformRequest.do").get(0).contains("\"plmKey\":\"adlayout\""));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		// The failure count is kept per platform and ad type on the SdkEnum constant, not on the
		// RcAd.
		assertTrue(SdkEnum.ADLAYOUT.getFailedTimes(AdType.INTERSTITIAL_ONLY) > 0);
		// Exit resets the failure counters, so the platform is asked again on the next start.
		RcAd.exit();
		assertEquals(0, SdkEnum.ADLAYOUT.getFailedTimes(AdType.INTERSTITIAL_ONLY));
	}

	@Test
	public void controllerStartedAgainAfterDestroyAdShowsAnAd() throws Exception {
		RcAd ad = inLayout(AdType.BANNER);
		// The RcAd's own controller is destroyed at once, so any banner seen later comes from the
		// controller built below.
		ad.destroyAd();
		// This local controller hides the activity controller field for the rest of the method.
		BannerController controller = new BannerController(ad);
		controller.start();
		// The RcAd got its focus before this controller existed, so the window-active signal is
		// passed by hand.
		controller.notifyWindowActive(true);
		TestSupport.waitUntil(() -> ad.getChildCount() > 0);
		// destroyAd plus removeAllViews empty the RcAd, so the wait below succeeds only if start
		// works a second time on the same controller.
		controller.destroyAd();
		ad.removeAllViews();

		// No notifyWindowActive call is repeated before this second start; the house banner must
		// still appear.
		controller.start();
		TestSupport.waitUntil(() -> ad.getChildCount() > 0);
		assertTrue(ad.getChildAt(0) instanceof NordetixBannerView);
	}

	@Test
	public void rcAdWithAppIdRefreshesPowerAppsAndSendsTheInstalledOnes() throws Exception {
		// AppManager keeps the context, and so the apps.db, of the first test in this JVM that made an RcAd from
		// code; that list stays fresh for 10 days. Start from a fresh install instead.
		for (String name : new String[] {"", "$AppDb", "$AppSqliteHelper"}) {
			// The empty suffix names AppManager itself; the other two are its nested classes in
			// the $ binary form that Class.forName needs.
			Field instance = Class.forName("com.nordetix.rcad.view.manager.AppManager" + name)
					.getDeclaredField("INSTANCE");
			// setAccessible lets the field be written; set gets null as its target because
			// INSTANCE is static.
			instance.setAccessible(true);
			instance.set(null, null);
		}
		PackageInfo notepad = new PackageInfo();
		notepad.packageName = "com.priremex.notepad";
		// Robolectric's package manager now reports this package as installed, which the
		// power-apps check reads.
		shadowOf(controller.get().getPackageManager()).installPackage(notepad);

		// This constructor takes the app id 10, which is what triggers the power-apps refresh.
		new RcAd(controller.get(), AdType.INTERSTITIAL_ONLY, 10, "label", false);
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
		// The getAppPage body must be exactly this JSON, carrying the app id from the constructor.
		assertEquals("{\"app_id\":10}", ads.server.posts("getAppPage.do").get(0));
		// Of the power apps (ids 1 to 3) only the notepad (id 3) is installed.
		assertTrue(ads.server.posts("getAdvertsingsTablePlaque.do").get(0).contains("\"app_ids\":\"3\""));
	}

	@Test
	public void exitDropsTheCachedListSoTheNextRcAdAsksAgain() throws Exception {
		RcAd first = inLayout(AdType.BANNER);
		TestSupport.waitUntil(() -> first.getChildCount() > 0);
		// Drops what the first banner loaded, so the second RcAd has nothing cached.
		RcAd.exit();

		RcAd second = inLayout(AdType.BANNER);
		TestSupport.waitUntil(() -> second.getChildCount() > 0);
		assertTrue(second.getChildAt(0) instanceof NordetixBannerView);
		// Two list requests, one for each RcAd, show that the second did not reuse the first list.
		assertEquals(2, ads.server.posts("getAdvertsingsBanner.do").size());
	}

	@Test
	public void thirdPartyWithNoAdJumpsToTheHouseAd() throws Exception {
		// The banner list holds one third-party platform that skips to adlayout, and a second key
		// holds a popup platform that also skips to adlayout.
		ads.server.set("getPlatformTag", "{\"list\":[{\"id\":7,\"name\":\"admob banner\",\"plm_id\":\"admob\","
				+ "\"skip_plm_id\":\"adlayout\",\"runtime\":30}],\"2\":[{\"id\":8,\"name\":\"mopub popup\","
				+ "\"plm_id\":\"mopub\",\"skip_plm_id\":\"adlayout\",\"runtime\":0}]}");
		// Granted at install on a device.
		shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE);
		RcAd banner = inLayout(AdType.BANNER);
		// Waits for the house banner in the RcAd and for a jump report that names the failed
		// banner platform.
		TestSupport.waitUntil(() -> banner.getChildCount() > 0 && posted("FailJumpPolymerize.do", "admob"));
		assertTrue(banner.getChildAt(0) instanceof NordetixBannerView);
		// The report pairs the failed platform's plmKey with the skip_plm_id it jumped to.
		assertTrue(posted("FailJumpPolymerize.do", "\"plmKey\":\"admob\",\"skip_plm_id\":\"adlayout\""));

		// An unattached popup still opens a dialog and reports the jump from its own platform.
		new RcAd(controller.get(), AdType.POPUP, "label", false);
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog
				&& posted("FailJumpPolymerize.do", "mopub"));
		assertTrue(posted("FailJumpPolymerize.do", "\"plmKey\":\"mopub\",\"skip_plm_id\":\"adlayout\""));
	}

	@Test
	public void failedJumpPassesOverAQueuedPlatformWithoutTheAdType() throws Exception {
		// Neither mopub nor its jump platform chartboost has banners, so after admob and its jump
		// platform inmobi fail, the house ad after them is shown without asking for the list again.
		ads.server.set("getPlatformTag", "{\"list\":[{\"id\":7,\"name\":\"admob\",\"plm_id\":\"admob\","
				+ "\"skip_plm_id\":\"inmobi\",\"runtime\":30},{\"id\":8,\"name\":\"mopub\",\"plm_id\":\"mopub\","
				+ "\"skip_plm_id\":\"chartboost\",\"runtime\":30},{\"id\":9,\"name\":\"adlayout\","
				+ "\"plm_id\":\"adlayout\",\"skip_plm_id\":\"adlayout\",\"runtime\":30}]}");
		shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE);
		RcAd banner = inLayout(AdType.BANNER);
		TestSupport.waitUntil(() -> banner.getChildCount() > 0);
		// Even after two failures in the chain, the house banner view is what the RcAd holds.
		assertTrue(banner.getChildAt(0) instanceof NordetixBannerView);
		assertTrue(posted("FailJumpPolymerize.do", "\"plmKey\":\"admob\",\"skip_plm_id\":\"inmobi\""));
		// The single list request is the one made at start.
		assertEquals(1, ads.server.posts("getPlatformTag.do").size());
	}
}
