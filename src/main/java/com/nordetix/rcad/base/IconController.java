/*
 * Serves ICON ads through BannerController's display path; only the ad type it reports changes, to
 * AdType.ICON.
 */
package com.nordetix.rcad.base;

import com.nordetix.rcad.RcAd;
import com.nordetix.rcad.constants.AdType;

/**
 * 负责ICON广告. 图标View和Banner一样放进RcAd，所以沿用BannerController的展示.
 */
public class IconController extends BannerController {

	public IconController(RcAd rcAd) {
		super(rcAd);
	}

	@Override
	protected AdType getAdType() {
		return AdType.ICON;
	}
}
