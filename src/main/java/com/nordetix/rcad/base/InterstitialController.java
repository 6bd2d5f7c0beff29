/*
 * Controller for interstitial requests. In INTERSTITIAL_COMPOSE mode it runs a popup request first
 * and then starts a separate INTERSTITIAL_ONLY request. That follow-up is launched both when the
 * controller stops and when the platform list cannot be obtained.
 */
package com.nordetix.rcad.base;

import android.app.Activity;
import android.content.Context;

import com.nordetix.rcad.RcAd;
import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.util.Logger;

/**
 * 负责请求某一个第三方平台Interstitial广告.
 * 封装INTERSTITIAL_COMPOSE的过程.
 */
public class InterstitialController extends AdController {
 
	AdType adType;
	
	public InterstitialController(RcAd rcAd, AdType adType) {
		super(rcAd);
		this.adType = adType;
	}

	@Override
	public void start() {
		Logger.d(TAG,GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "开始，尝试开始创建和获取平台列表以及请求广告." + getAdType(), null);
		super.start();
	}

	@Override
	protected AdType getAdType() {
		// Maps INTERSTITIAL_COMPOSE to POPUP and every other stored type to INTERSTITIAL_ONLY;
		// loadInterstitialAd tests this mapped value.
		return adType == AdType.INTERSTITIAL_COMPOSE ? AdType.POPUP:AdType.INTERSTITIAL_ONLY;
	}

	@Override
	protected void onStop() {
		super.onStop();
		//加载Interstitial广告
		loadInterstitialAd();
		
	}

	@Override
	protected void onFailToObtainSdklist() {
		super.onFailToObtainSdklist();
		//加载Interstitial广告
		loadInterstitialAd();
		
	}

	protected boolean checkContext(Context context) {
		return context != null && context instanceof Activity
				&& !((Activity) context).isFinishing();
	}

	private void loadInterstitialAd() {
		if(!checkContext(getContext())){
			Logger.i(TAG, "loadInterstitialAd但是Context为空或者销毁，退出");
			return;
		}
		
		// Only compose mode goes on to a second request, so a controller stored with
		// INTERSTITIAL_ONLY never launches another one.
		if (getAdType() != AdType.POPUP) {
			Logger.i(TAG, "loadInterstitialAd但是AdType为：" + getAdType() + "，退出");
			return;
		}
		
		Logger.i(TAG, "loadInterstitialAd，请求INTERSTITIAL广告");
		new RcAd(getContext(), AdType.INTERSTITIAL_ONLY, this.label, false);
	}
}
