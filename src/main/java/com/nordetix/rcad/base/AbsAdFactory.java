/*
 * Base for ad factories that keep the host Context and ad type and pass the current ad's lifecycle
 * events to an AdRequestCallback. Subclasses supply generateAd and getCurrentAd. setAdListerner
 * must be called before any event can be passed on, because each notify method drops the event
 * while adListener is null. Every notify method also requires checkContext to pass and the current
 * ad to be non-null and not dead, so events for a finishing Activity or a dead ad are discarded
 * without notice.
 */
package com.nordetix.rcad.base;

import android.app.Activity;
import android.content.Context;

import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.WrappedError;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.listener.AdRequestCallback;
import com.nordetix.rcad.util.Logger;

/**
 * 和具体第三方平台无关的AdFactory.
 * 一些基本的公用的AdFactory方法放到这里实现.
 * 
 */
public abstract class AbsAdFactory {
	
	protected final Context ctx;
	protected AdType adType;
	
	/**
	 * Package-private, so other classes in this package can reach it. It stays null until
	 * setAdListerner is called, and while it is null every callback is suppressed.
	 */
	AdRequestCallback adListener;

	public AbsAdFactory(Context ctx, AdType adType) {
		super();
		this.ctx = ctx;
		this.adType = adType;
	}

	/**
	 * Only a live Activity passes. An application Context or any other non-Activity Context fails,
	 * so a factory built with one never passes on any event.
	 */
	protected boolean checkContext() {
		return ctx != null && ctx instanceof Activity
				&& !((Activity) ctx).isFinishing();
	}

	protected Context getContext() {
		return ctx;
	}

	protected abstract Ad getCurrentAd();

	protected void notifyShowView() {
		Logger.i("AbsAdFactory", "notifyShowView adListener:" + adListener,
				null);
		if (checkContext() && adListener != null) {
			Ad ad = getCurrentAd();
			if (ad != null && !ad.isDead()) {
				// Each event passed on raises the ad's notifying count by one, so a receive
				// followed by a display raises it by two.
				ad.setNotifyingTimes(ad.getNotifyingTimes() + 1);
				adListener.onReceiveAd(ad);
			}
		}
	}
	
	protected void notifyDisplayOnScreen() {
		Logger.i("AbsAdFactory", "notifyShowView adListener:" + adListener,
				null);
		if (checkContext() && adListener != null) {
			Ad ad = getCurrentAd();
			if (ad != null && !ad.isDead()) {
				ad.setNotifyingTimes(ad.getNotifyingTimes() + 1);
				adListener.onDisplay(ad);
			}
		}
	}
	
	protected void notifyClicked() {
		Logger.i("AbsAdFactory", "notifyShowView adListener:" + adListener,
				null);
		if (checkContext() && adListener != null) {
			Ad ad = getCurrentAd();
			if (ad != null && !ad.isDead()) {
				ad.setNotifyingTimes(ad.getNotifyingTimes() + 1);
				adListener.onAdClick(ad);
			}
		}
	}
	
	protected void notifyRequestAd() {
		Logger.i("AbsAdFactory", "notifyShowView adListener:" + adListener,
				null);
		if (checkContext() && adListener != null) {
			Ad ad = getCurrentAd();
			if (ad != null && !ad.isDead()) {
				ad.setNotifyingTimes(ad.getNotifyingTimes() + 1);
				adListener.onRequestAd();
			}
		}
	}

	/**
	 * 广告请求不成功，可能是由与平台请求错误，也可能是因为广告请求超时造成，但都需要通知ViewController展示下一个Ad. 
	 */
	protected void notifyBadView(ErrorCode errorCode) {
		Logger.i("AbsAdFactory", "notifyBadView adListener:" + adListener,
				null);
		if (checkContext() && adListener != null) {
			Ad currentAd = getCurrentAd();
			if (currentAd != null && !currentAd.isDead()) {
				currentAd.setNotifyingTimes(currentAd.getNotifyingTimes() + 1);
				int sdkCode = currentAd.getSdkCode();
				// The message pairs the SdkEnum looked up from the ad's SDK code with the error
				// code, and both reach the listener inside a WrappedError.
				SdkEnum sdkEnum = SdkEnum.getSdkEnum(sdkCode);
				String msg = String.format("%s receive ad error due to %s.", 
						sdkEnum, errorCode);
				WrappedError error = new WrappedError(errorCode, msg);
				adListener.onFailToReceiveAd(getCurrentAd(), error);
			}
		}
	}
	
	/**
	 * Unlike notifyClicked, this path fires the same onAdClick callback but leaves the notifying
	 * count unchanged.
	 */
	protected void notifyAdClick() {
		if (checkContext() && adListener != null) {
			Ad currentAd = getCurrentAd();
			if (currentAd != null && !currentAd.isDead()) {
				adListener.onAdClick(currentAd);
			}
		}
	}
	
	public abstract Ad generateAd();
	
	public void setAdListerner(AdRequestCallback listener) {
		this.adListener = listener;
	}
	
	/**
	 * Only the current ad is released; the listener and the Context stay referenced.
	 */
	protected void destroy() {
		Ad currentAd = getCurrentAd();
		if (currentAd != null) {
			currentAd.destroyAd();
		}
	}
}
