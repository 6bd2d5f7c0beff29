// Stand-in for the Mobfox SDK (com.adsdk.sdk.banner): a banner view that never has an ad to show.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.adsdk.sdk.AdListener;

public class AdView extends RelativeLayout {
	private AdListener listener;

	/**
	 * The view requests its ad itself: it answers "no ad" to the listener set by then, on the
	 * main looper, after this constructor returns.
	 */
	public AdView(Context context, String requestURL, String publisherId, boolean includeLocation, boolean animation) {
		super(context);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.noAdFound();
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void release() {
	}
}
