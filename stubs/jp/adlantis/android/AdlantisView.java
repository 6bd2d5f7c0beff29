// Stand-in for the AdLantis SDK (jp.adlantis.android): a banner view that never has an ad to show.
package jp.adlantis.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class AdlantisView extends RelativeLayout implements AdRequestNotifier {
	private final List<AdRequestListener> listeners = new ArrayList<>();

	public AdlantisView(Context context) {
		super(context);
	}

	/**
	 * Setting the publisher starts the request: every listener added by then is told it failed,
	 * on the main looper, after this call returns.
	 */
	public void setPublisherID(String publisherId) {
		new Handler(Looper.getMainLooper()).post(() -> {
			// a copy, since a listener may remove itself while being told
			for (AdRequestListener l : new ArrayList<>(listeners)) {
				l.onFailedToReceiveAd(this);
			}
		});
	}

	public void addRequestListener(AdRequestListener listener) {
		listeners.add(listener);
	}

	public void removeRequestListener(AdRequestListener listener) {
		listeners.remove(listener);
	}
}
