// Stand-in for the i-mobile SDK (jp.co.imobile.android): a banner view that never has an ad to show.
package jp.co.imobile.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	private AdViewRequestListener listener;

	private AdView(Context context) {
		super(context);
	}

	public static AdView create(Context context, int mediaId, int spotId) {
		return new AdView(context);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		this.listener = listener;
	}

	/** Tells the listener the request failed, on the main looper, after this call returns. */
	public void start() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onFailed(new AdRequestResult("No ad available"), this);
			}
		});
	}
}
