// Stand-in for the Chartboost SDK (com.chartboost.sdk): a shared instance that never has an interstitial to show.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Chartboost {
	private static Chartboost shared;
	private ChartboostDelegate delegate;

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void startSession() {
	}

	/** Tells the delegate the load failed, on the main looper, after this call returns. */
	public void showInterstitial() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (delegate != null) {
				delegate.didFailToLoadInterstitial("Default");
			}
		});
	}

	/**
	 * Never calls the delegate here, unlike Chartboost, which reports whether caching worked.
	 */
	public void cacheInterstitial(String location) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	/** Nothing is on screen, so the back key is never used. */
	public boolean onBackPressed() {
		return false;
	}
}
