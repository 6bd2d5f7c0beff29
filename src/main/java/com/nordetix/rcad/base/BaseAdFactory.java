/*
 * Base factory that builds one ad per generateAd call and races its result against a timeout.
 * generateAd stores the built ad as the current ad and starts a Timer. Whichever of
 * notifyShowView, notifyBadView or the timer task runs first sets timerCancled under the object
 * lock; later ones find it set and return without reaching the listener. Subclasses override the
 * per-type generate methods, which return null here.
 */
package com.nordetix.rcad.base;

import android.content.Context;

import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BaseAdFactory extends AbsAdFactory {

	/**
	 * Holds the factory only weakly, so a pending timer does not keep it from being collected. A
	 * collected host, a missing current ad or a dead one makes the run a no-op.
	 */
	private static class CountdownTimeoutTask extends TimerTask {

		private WeakReference<AbsAdFactory> hostRef;

		public CountdownTimeoutTask(AbsAdFactory host) {
			hostRef = new WeakReference<AbsAdFactory>(host);
		}

		@Override
		public void run() {
			AbsAdFactory host = hostRef.get();
			Logger.e("BaseAdFactory", "定时时间到:" + host, null);
			BaseAdFactory factory = (BaseAdFactory) host;
			if (host == null || host.getCurrentAd() == null  || host.getCurrentAd().isDead()) {
				
			} else if (!factory.isTimerCancled()) {
				Logger.e(host.getClass().getSimpleName(), "定时时间到，超时:"
						+ factory.currentAd, null);
				factory.requestTimeout();
			} else {
				Logger.e(host.getClass().getSimpleName(), "定时时间到,但是已取消定时:"
						+ factory.currentAd, null);
			}
		}
	}

	private int timeoutPeriod = 0;

	/**
	 * Once true, success and failure notifications are dropped; only a call to
	 * setTimerCancled(false) clears it.
	 */
	private volatile boolean timerCancled = false;

	private Timer requestTimer;

	private Ad currentAd;

	public BaseAdFactory(Context ctxRef, AdType adType) {
		super(ctxRef, adType);
	}

	protected void countdownTimeout() {
		if (adType == AdType.BANNER) {
			// Both branches give 600000 ms (10 × 60 × 1000); every ad type the factories build is in one.
			timeoutPeriod = 10 * 60 * 1000;
		} else if (adType == AdType.POPUP || adType == AdType.FULLSCREEN || adType == AdType.ICON || adType == AdType.INTERSTITIAL_COMPOSE || adType == AdType.INTERSTITIAL_ONLY) {
			timeoutPeriod = 10 * 60 * 1000;
		}
		Logger.e("BaseAdFactory", "开始定时:" + currentAd, null);
		// A new Timer is made on each call. With the 600000 ms period, the task fires ten minutes
		// after generateAd unless a notify call cancels it first.
		requestTimer = new Timer();
		requestTimer.schedule(new CountdownTimeoutTask(this), timeoutPeriod);
	}

	protected synchronized void setTimerCancled(boolean timerCancled) {
		this.timerCancled = timerCancled;
	}

	@Override
	protected void notifyShowView() {
		// The check and the set happen in one locked block, so a result and the timeout cannot
		// both get through. The listener call itself is made outside the lock.
		synchronized (this) {
			if (timerCancled) {
				if (requestTimer != null) {
					Logger.e(getClass().getSimpleName(),
							"收到广告， 但是超时!", null);
				} else {
					Logger.i(getClass().getSimpleName(), "收到广告", null);
				}
				return;
			} else {
				timerCancled = true;
				if (requestTimer != null)
					requestTimer.cancel();
				requestTimer = null;
			}
		}

		super.notifyShowView();
	}
	
	@Override
	protected void notifyBadView(ErrorCode errorCode) {
		synchronized (this) {
			if (timerCancled) {
				if (requestTimer != null) {
					Logger.e(getClass().getSimpleName(),
							"收到广告失败， 但是超时!", null);
				} else {
					Logger.i(getClass().getSimpleName(), "收到广告", null);
				}
				return;
			} else {
				timerCancled = true;
				if (requestTimer != null)
					requestTimer.cancel();
				requestTimer = null;
			}
		}

		super.notifyBadView(errorCode);
	}
	
	@Override
	protected void notifyDisplayOnScreen() {
		super.notifyDisplayOnScreen();
	}

	@Override
	protected void notifyClicked() {
		super.notifyClicked();
	}

	protected synchronized boolean isTimerCancled() {
		return timerCancled;
	}

	protected void requestTimeout() {
		// notifyBadView already sets the flag and cancels the timer, so setting the flag again
		// afterwards changes nothing.
		notifyBadView(ErrorCode.AD_TIMEOUT);
		setTimerCancled(true);
	}

	protected void cancleTimer() {
		setTimerCancled(true);
		requestTimer.cancel();
	}

	@Override
	public Ad generateAd() {
		if (checkContext()) {
			Ad ad = null;
			// INTERSTITIAL_COMPOSE and any other type not listed fall to default and yield a null
			// ad.
			switch (adType) {
			case BANNER:
				ad = generateBannerAd();
				break;

			case ICON:
				ad = generateIconAd();
				break;

			case POPUP:
			case FULLSCREEN:
				ad = generatePopupAd();
				break;

			case INTERSTITIAL_ONLY:
				ad = generateInterstitialAd();
				break;

			default:
				break;
			}

			Logger.d(getClass().getSimpleName(), "generateAd adType:"
					+ adType + " ad " + ad, null);

			ad = setCurrentAd(ad);
			// The countdown starts even for a null ad; its task then finds no current ad and does
			// nothing.
			countdownTimeout();
			
			return ad;
		} else {
			Logger.e(getClass().getSimpleName(),
					"Context is null when generateAd!", null);
			return null;
		}
	}

	@Override
	protected Ad getCurrentAd() {
		return currentAd;
	}

	protected Ad setCurrentAd(Ad ad) {
		this.currentAd = ad;
		return ad;
	}

	protected Ad generateBannerAd() {
		return null;
	}

	protected Ad generatePopupAd() {
		return null;
	}

	protected Ad generateInterstitialAd() {
		return null;
	}

	protected Ad generateIconAd() {
		return null;
	}
	
}
