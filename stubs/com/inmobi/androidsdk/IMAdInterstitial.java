// Stand-in for the InMobi SDK (com.inmobi.androidsdk): an interstitial that never has an ad to show.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IMAdInterstitial {
	public enum State {
		INIT, READY
	}

	private IMAdInterstitialListener listener;

	public IMAdInterstitial(Activity activity, String appId) {
	}

	public void setIMAdInterstitialListener(IMAdInterstitialListener listener) {
		this.listener = listener;
	}

	/** Answers "no fill" to the listener on the main looper, after this call returns. */
	public void loadNewAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdRequestFailed(this, IMAdRequest.ErrorCode.NO_FILL);
			}
		});
	}

	/** No ad is ever loaded, so this is never READY. */
	public State getState() {
		return State.INIT;
	}

	public void show() {
	}

	public void stopLoading() {
	}
}
