/*
 * Callbacks for ad receipt, receive failure with an error, display and click.
 */
package com.nordetix.rcad.view.callback;

import com.nordetix.rcad.view.NordetixError;

/**
 * @category NordetixAdView需要的回调类
 */
public interface NordetixAdviewListener {
	void onViewReceiveAd();

	void onFailedToReceiveAd(NordetixError error);

	void onDisplay();

	void onClicked();
}
