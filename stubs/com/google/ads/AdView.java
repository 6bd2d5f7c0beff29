// Stand-in for the AdMob SDK (com.google.ads): a banner view that never has an ad to show.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Answers "no fill" to the listener on the main looper, after this call returns. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}

	@Override
	public boolean isReady() {
		return false;
	}
}
