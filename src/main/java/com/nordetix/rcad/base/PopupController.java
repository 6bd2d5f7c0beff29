/*
 * Serves POPUP or FULLSCREEN ads: it stores whichever type the caller passes and reports that as
 * its ad type.
 */
package com.nordetix.rcad.base;

import com.nordetix.rcad.RcAd;
import com.nordetix.rcad.constants.AdType;

/**
 * 负责POPUP和FULLSCREEN广告. 这些广告自己弹出（对话框或SDK的插屏），所以不需要把View加入RcAd.
 */
public class PopupController extends AdController {

	AdType adType;

	public PopupController(RcAd rcAd, AdType adType) {
		super(rcAd);
		this.adType = adType;
	}

	@Override
	protected AdType getAdType() {
		return adType;
	}
}
