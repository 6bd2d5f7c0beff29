// Stand-in for the Millennial Media SDK (com.millennialmedia.android): an interstitial that never has an ad to show.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/** Tells the listener the request failed, on the main looper, after this call returns. */
	public void fetch() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.requestFailed(this, new MMException("No ad available", MMException.NO_FILL));
			}
		});
	}

	/** Nothing was fetched, so nothing is displayed. */
	public boolean display() {
		return false;
	}
}
