/*
 * Holds one ad's view object, SDK code, AdType and Context, and routes showAd, stopRefreshing and
 * destroyAd by AdType to protected per-type hooks that can be overridden; the base hooks only log.
 * For POPUP, FULLSCREEN and INTERSTITIAL_ONLY, showing also keeps a per-day show count in
 * SharedPreferences: the count goes up by one when the stored date string equals today's, and
 * otherwise resets to 1 under today's date. destroyAd sets the dead flag before its hook runs.
 */
package com.nordetix.rcad.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.util.Utils;

import java.text.SimpleDateFormat;

public class Ad {
	static final String TAG = "Ad";
	protected Object view;
	protected int sdkCode;
	protected AdType adType;
	protected Context context;

	/**
	 * Set to true by destroyAd before the type hook runs, so an overriding destroy hook already
	 * sees isDead() as true; only setDead clears it.
	 */
	private boolean dead; // 表明广告是否已被销毁

	/**
	 * Only stored and printed by toString in this class.
	 */
	private int notifyingTimes;

	public Ad(Object view, int sdkCode, AdType adType, Context context) {
		super();
		this.view = view;
		this.sdkCode = sdkCode;
		this.adType = adType;
		this.context = context;
	}

	public Object getView() {
		return view;
	}

	/**
	 * Both setView overloads write the same field; a View argument picks this overload at compile
	 * time.
	 */
	public void setView(View view) {
		this.view = view;
	}

	public int getSdkCode() {
		return sdkCode;
	}

	public void setSdkCode(int sdkCode) {
		this.sdkCode = sdkCode;
	}

	public AdType getAdType() {
		return adType;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public void setView(Object view) {
		this.view = view;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean dead) {
		this.dead = dead;
	}

	public int getNotifyingTimes() {
		return notifyingTimes;
	}

	public void setNotifyingTimes(int notifyingTimes) {
		this.notifyingTimes = notifyingTimes;
	}

	@Override
	public String toString() {
		return "Ad [notifyingTimes=" + notifyingTimes + ", view=" + view
				+ ", sdkCode=" + sdkCode + ", adType=" + adType + "]";
	}

	/**
	 * POPUP and FULLSCREEN share one path; INTERSTITIAL_COMPOSE and any unlisted type do nothing
	 * here.
	 */
	public void showAd() {
		switch (adType) {
		case BANNER:
			showBannerAd();
			break;
		case POPUP:
		case FULLSCREEN:
			showPopupAd();
			break;
		case ICON:
			showIconAd();
			break;
		case INTERSTITIAL_ONLY:
			showInterstitialAd();
			break;
		default:
			break;
		}
	}
	/**
	 * Final, so behaviour per type changes only through the stopRefreshing hooks; interstitial
	 * types reach no hook.
	 */
	public final void stopRefreshing() {
		Logger.i(TAG, "stopRefreshing", null);
		switch (adType) {
		case BANNER:
			stopRefreshingBannerAd();
			break;
		case POPUP:
		case FULLSCREEN:
			stopRefreshingPopupAd();
			break;
		case ICON:
			stopRefreshingIconAd();
			break;
		default:
			break;
		}
	}

	/**
	 * dead is set before the switch, so it stays set even if a hook throws; of the interstitial
	 * types only INTERSTITIAL_COMPOSE reaches destroyInterstitialAd.
	 */
	public final void destroyAd() {
		dead = true;
		switch (adType) {
		case BANNER:
			destroyBannerAd();
			break;
		case POPUP:
		case FULLSCREEN:
			destroyPopupAd();
			break;
		case ICON:
			destroyIconAd();
			break;
		case INTERSTITIAL_COMPOSE:
			destroyInterstitialAd();
			break;
		default:
			break;
		}

	}

	protected void showBannerAd() {
		Logger.i(TAG, "show banner Ad", null);

	}

	/**
	 * The preferences file is chosen per sdkCode by getName, so each code keeps its own counter.
	 * Example: stored showTimes 3 with today's date writes 4; a stored date from another day
	 * writes today's date and 1.
	 */
	protected void showPopupAd() {
		Logger.i(TAG, "show popup Ad", null);

		SharedPreferences share = context.getSharedPreferences(getName(),
				Context.MODE_PRIVATE);
		int time = share.getInt("showTimes", 0);
		String date = share.getString("showDate", "");
		// Only the formatted day string is compared, so the count resets when the formatted date
		// changes, not 24 hours after the first show.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = simpleDate.format(Utils.getTime());
		SharedPreferences.Editor editor = share.edit();
		if (nowDate.equals(date)) {
			editor.putInt("showTimes", time + 1);
		} else {
			editor.putString("showDate", nowDate);
			editor.putInt("showTimes", 1);
		}
		Logger.d(TAG, adType + "展示成功，已经展示的次数" + (time + 1), null);
		// commit writes synchronously, so the next show in the same process reads the updated
		// count.
		editor.commit();

	}

	/**
	 * Uses one fixed file name whatever the sdkCode, so all interstitial shows share a single
	 * counter; unlike showPopupAd it does not log first.
	 */
	protected void showInterstitialAd() {
		SharedPreferences share = context.getSharedPreferences(
				"adlayout_Interstitial", Context.MODE_PRIVATE);
		int time = share.getInt("showTimes", 0);
		String date = share.getString("showDate", "");
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = simpleDate.format(Utils.getTime());
		SharedPreferences.Editor editor = share.edit();
		if (nowDate.equals(date)) {
			editor.putInt("showTimes", time + 1);
		} else {
			editor.putString("showDate", nowDate);
			editor.putInt("showTimes", 1);
		}
		Logger.d(TAG, adType + "展示成功，已经展示的次数" + (time + 1), null);
		editor.commit();

	}

	/**
	 * Codes 0 to 7 each get their own file name; any other code, including -1, falls to
	 * "popupShow", so those codes share one counter.
	 */
	private String getName() {
		String shareName = "popupShow";
		switch (sdkCode) {
		case 0:
			shareName = "adlayout";
			break;
		case 1:
			shareName = "admob";
			break;
		case 2:
			shareName = "inmobi";
			break;
		case 3:
			shareName = "mmedia";
			break;
		case 4:
			shareName = "flurry";
			break;
		case 5:
			shareName = "imobile";
			break;
		case 6:
			shareName = "adlantis";
			break;
		case 7:
			shareName = "mediba";
			break;
		default:
			break;
		}
		return shareName;
	}

	protected void showIconAd() {
		Logger.i(TAG, "show icon Ad", null);

	}


	protected void destroyBannerAd() {
		Logger.i(TAG, "destroy banner Ad", null);

	}

	protected void destroyPopupAd() {
		Logger.i(TAG, "destroy popup Ad", null);

	}

	protected void destroyIconAd() {
		Logger.i(TAG, "destroy icon Ad", null);

	}

	protected void destroyInterstitialAd() {
		Logger.i(TAG, "destroy Interstitial Ad", null);
	}
	protected void stopRefreshingBannerAd() {
		Logger.i(TAG, "stopRefreshingBannerAd", null);

	}

	protected void stopRefreshingPopupAd() {
		Logger.i(TAG, "stopRefreshingPopupAd", null);

	}

	protected void stopRefreshingIconAd() {
		Logger.i(TAG, "stopRefreshingIconAd", null);

	}




}
