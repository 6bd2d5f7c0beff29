// Stand-in for the Flurry SDK (com.flurry.android): sessions and ad spaces that never have an ad to show.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class FlurryAgent {
	private static FlurryAdListener listener;

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void initializeAds(Context context) {
	}

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	/** Tells the listener the space got no ad, on the main looper, after this call returns. */
	public static void getAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size, long timeout) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.spaceDidFailToReceiveAd(adSpace);
			}
		});
	}

	public static void displayAd(Context context, String adSpace, ViewGroup container) {
	}
}
