// Stand-in for the InMobi SDK (com.inmobi.androidsdk): a banner view that never has an ad to show.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class IMAdView extends RelativeLayout {
	public static final int INMOBI_AD_UNIT_320X50 = 9;
	private IMAdListener listener;

	public IMAdView(Activity activity, int adUnit, String appId) {
		super(activity);
	}

	public void setRefreshInterval(int seconds) {
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void setIMAdListener(IMAdListener listener) {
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

	public void stopLoading() {
	}
}
