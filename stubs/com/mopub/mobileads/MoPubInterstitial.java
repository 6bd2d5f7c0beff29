// Stand-in for the MoPub SDK (com.mopub.mobileads): an interstitial that never has an ad to show.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	public interface MoPubInterstitialListener {
		void OnInterstitialLoaded();

		void OnInterstitialFailed();
	}

	private MoPubInterstitialListener listener;

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setListener(MoPubInterstitialListener listener) {
		this.listener = listener;
	}

	/** Tells the listener the load failed, on the main looper, after this call returns. */
	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.OnInterstitialFailed();
			}
		});
	}

	public void show() {
	}

	/** Drops the listener; this stand-in holds nothing else. */
	public void destroy() {
		listener = null;
	}
}
