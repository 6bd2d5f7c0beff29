// Stand-in for the AdLantis SDK (jp.adlantis.android): the request events.
package jp.adlantis.android;

public interface AdRequestListener {
	void onTouchAd(AdRequestNotifier notifier);

	void onReceiveAd(AdRequestNotifier notifier);

	void onFailedToReceiveAd(AdRequestNotifier notifier);
}
