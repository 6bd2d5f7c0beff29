/*
 * Robolectric tests of a banner RcAd placed in a focused activity and served by the stub ad
 * server. One test checks that the house banner shows a downloaded image and that a tap opens a
 * market link and posts a click report. The other checks that an empty platform list adds no view.
 */
package com.nordetix.rcad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.rcad.view.NordetixBannerView;
import com.priremex.barcodescanner.TestSupport;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RcAdBannerTest {
	@Rule
	public final TestSupport.AdServerRule ads = new TestSupport.AdServerRule();

	/** An RcAd as a layout places it (no ad_type: a banner), in a focused window. */
	static RcAd bannerIn(ActivityController<Activity> controller) {
		Activity activity = controller.setup().get();
		// Built from an empty attribute set, as a layout without ad_type would build it.
		RcAd ad = new RcAd(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(ad, new ViewGroup.LayoutParams(-1, -2));
		// Focus is given only after the ad is attached, so the ad is already in the window when
		// focus changes.
		controller.windowFocusChanged(true);
		return ad;
	}

	@Test
	public void bannerShowsHouseAdAndOpensItsLink() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		RcAd ad = bannerIn(controller);
		// Both the child view and a show report must appear before the banner is checked.
		TestSupport.waitUntil(() -> ad.getChildCount() > 0 && !ads.server.posts("ShowHost.do").isEmpty());
		NordetixBannerView banner = (NordetixBannerView) ad.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertNotNull(((BitmapDrawable) firstImage(banner).getDrawable()).getBitmap());

		// The started intent can be read right after the click, while the click report needs its
		// own wait.
		banner.performClick();
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertTrue(opened.getDataString().startsWith("market://details?id="));
		TestSupport.waitUntil(() -> !ads.server.posts("ClickHost.do").isEmpty());
		assertFalse(ads.server.posts("ClickHost.do").isEmpty());
	}

	@Test
	public void emptyPlatformListShowsNothing() throws Exception {
		ads.server.set("getPlatformTag", "{\"list\":[]}");
		RcAd ad = bannerIn(Robolectric.buildActivity(Activity.class));
		TestSupport.waitUntil(() -> !ads.server.posts("getPlatformTag.do").isEmpty());
		// A condition that never holds makes this a plain wait, so the count below also covers any
		// work that finishes late.
		TestSupport.waitUntil(() -> false);
		assertEquals(0, ad.getChildCount());
	}

	/**
	 * Depth-first search that returns the first ImageView found, or null; for the banner this is
	 * its image view, the first child of its content row.
	 */
	static ImageView firstImage(View view) {
		if (view instanceof ImageView)
			return (ImageView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
