/*
 * Hosts one ad slot as a RelativeLayout. Each constructor fills in the ad type, label and debug
 * flag, either from layout attributes or from arguments, and checks them in checkAndSetParams. If
 * they pass, it builds and starts the matching AdController, and for popup, fullscreen and
 * interstitial types it marks the window active at once. After that, window focus changes and taps
 * that stay on the first child are forwarded to the controller, and detaching from the window
 * destroys it. An interstitial-compose slot becomes interstitial-only once today's stored popup
 * count has reached its cap.
 */
package com.nordetix.rcad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.nordetix.rcad.base.AdController;
import com.nordetix.rcad.base.BannerController;
import com.nordetix.rcad.base.IconController;
import com.nordetix.rcad.base.InterstitialController;
import com.nordetix.rcad.base.MetaHelper;
import com.nordetix.rcad.base.PopupController;
import com.nordetix.rcad.base.RefreshedSessionManager;
import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.manager.AppManager;
import com.nordetix.rcad.view.manager.NordetixAdManager;
import com.nordetix.rcad.view.util.Utils;

import java.text.SimpleDateFormat;

public class RcAd extends RelativeLayout {
	private static final String TAG = "RcAd";
	/**
	 * Null before a valid start and again after destroyAd, so every use checks for null first.
	 */
	private AdController adController = null;
	private AdType adType = null;
	/**
	 * Set on ACTION_DOWN and cleared by any ACTION_MOVE outside the first child plus touch slop,
	 * so ACTION_UP counts as a click only for a gesture that never left it.
	 */
	private boolean alwaysInSubView = false;

	/**
	 * Reads type, debug flag and label from layout attributes; unlike the programmatic
	 * constructors it does not call initApps.
	 */
	public RcAd(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		int[] screensize = MetaHelper.getScreensize(context);
		if (isDebugMode) {
			Logger.i(TAG, "Screen Resolution:" + screensize[0] + "x"
					+ screensize[1], null);
		}
		parseParams(attributeSet);
		// An invalid type gets no controller, and the view stays an empty layout.
		if (checkAndSetParams()) {
			startController();
			if (adType == AdType.POPUP || adType == AdType.FULLSCREEN
					|| adType == AdType.INTERSTITIAL_COMPOSE
					|| adType == AdType.INTERSTITIAL_ONLY) {
				// Later focus changes reach the controller through onWindowFocusChanged; these
				// types are marked active without waiting for one.
				adController.notifyWindowActive(true);
			}
		}
	}

	/**
	 * 设置广告参数，完成所有功能对象的初始化
	 * 
	 * @param context
	 */
	public RcAd(final Context context, final AdType adType, int appid,
			final String label, final boolean isDebug) {
		super(context);
		// Refreshes the shared app list with this id before any controller starts; the
		// four-argument constructor passes null instead.
		initApps(appid);
		this.adType = adType;
		this.label = label;
		this.isDebugMode = isDebug;
		if (checkAndSetParams()) {
			startController();
			if (adType == AdType.POPUP || adType == AdType.FULLSCREEN
					|| adType == AdType.INTERSTITIAL_COMPOSE
					|| adType == AdType.INTERSTITIAL_ONLY) {
				adController.notifyWindowActive(true);
			}
		}
	}

	public RcAd(final Context context, final AdType adType, final String label,
			final boolean isDebug) {
		super(context);
		initApps(null);
		this.adType = adType;
		this.label = label;
		this.isDebugMode = isDebug;
		if (checkAndSetParams()) {
			startController();
			if (adType == AdType.POPUP || adType == AdType.FULLSCREEN
					|| adType == AdType.INTERSTITIAL_COMPOSE
					|| adType == AdType.INTERSTITIAL_ONLY) {
				adController.notifyWindowActive(true);
			}
		}
	}

	/**
	 * 初始化并检测更新
	 */
	private void initApps(Integer appid) {
		AppManager appManager = AppManager.getInstance(getContext()
				.getApplicationContext());
		appManager.refreshPowerAppsIfNecessary(appid);
	}

	/**
	 * 新老用户检测
	 */
	@SuppressWarnings("unused")
	private boolean checkAndSetUser() {
		// Returns true only while the stored flag is still at its default: the first call writes
		// false, so every later call returns false.
		SharedPreferences sp = getContext().getSharedPreferences("check_user",
				Context.MODE_PRIVATE);
		boolean userFlag = sp.getBoolean("new_user", true);
		if (userFlag) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("new_user", false);
			edit.commit();
		}
		return userFlag;
	}

	/**
	 * 点击back键，作退出处理
	 * 
	 * @return 是否进行处理，true为已处理
	 */
	public boolean onBackClick() {
		// Only popup and fullscreen controllers may consume the back key; other types, or a
		// destroyed controller, return false so the host handles it.
		return (adType != AdType.POPUP && adType != AdType.FULLSCREEN)
				|| adController == null ? false : adController.onBackClick();
	}

	/**
	 * 主应用程序退出时的处理
	 */
	public static void exit() {
		// Teardown exceptions are swallowed, so exit never throws into the host app.
		try {
			RefreshedSessionManager.getInstance().destroy();
			NordetixAdManager.destory();
			Logger.d(TAG, "Application exit!", null);
		} catch (Exception e) {
		}
	}

	/**
	 * 手动销毁广告资源
	 */
	public void destroyAd() {
		if (adController != null) {
			adController.destroyAd();
			// Clearing the field makes a second call, such as an explicit destroyAd followed by
			// detach, do nothing further.
			adController = null;
		}
		if (isDebugMode) {
			Logger.d(TAG, "Destroy RcAd(" + this.hashCode() + ")", null);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (isDebugMode) {
			Logger.i(getClass().getSimpleName(),
					"onWindowFocusChanged,hasWindowFocus:" + hasWindowFocus,
					null);
		}
		if (adController != null) {
			adController.notifyWindowActive(hasWindowFocus);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (isDebugMode) {
			Logger.d(getClass().getSimpleName(),
					"onWindowVisibilityChanged,visibility:" + visibility, null);
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isDebugMode) {
			Logger.d(getClass().getSimpleName(), "onAttachedToWindow", null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isDebugMode) {
			Logger.d(getClass().getSimpleName(), "onDetachedFromWindow", null);
		}
		// Detaching always releases the controller, so a view reattached later has no controller
		// and shows no ad.
		try {
			destroyAd();
		} catch (Exception e) {
		}
	}

	/**
	 * Tests a point in this layout's coordinates against the first child's bounds, widened by the
	 * touch slop on every side; e.g. child left 0, width 100, slop 8 accepts x from -8 up to but
	 * not including 108.
	 */
	private boolean pointInSubView(float x, float y) {
		boolean pointInSubView = false;
		View subView = getChildAt(0);
		if (subView != null) {
			int left = subView.getLeft();
			int right = subView.getRight();
			int bottom = subView.getBottom();
			int top = subView.getTop();
			float adjustedX = x - left;
			float adjustedY = y - top;
			float d = ViewConfiguration.get(getContext()).getScaledTouchSlop();

			if (adjustedX >= -d && adjustedY >= -d
					&& adjustedX < (right - left) + d
					&& adjustedY < (bottom - top) + d) {
				pointInSubView = true;
			}
		}
		return pointInSubView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isDebugMode) {
			Logger.i(TAG, "dispatchTouchEvent " + ev.getAction(), null);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			alwaysInSubView = true;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean pinSubview = pointInSubView(ev.getX(), ev.getY());
			alwaysInSubView = alwaysInSubView && pinSubview;
			break;
		case MotionEvent.ACTION_UP:
			// The click is reported while the event still goes through normal dispatch, so the
			// child receives the same tap.
			if (alwaysInSubView && adController != null) {
				if (isDebugMode) {
					Logger.i(TAG, "Ad click ", null);
				}
				adController.notifyViewClick();
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isDebugMode) {
			Logger.i(TAG, "onTouchEvent " + event.getAction(), null);
		}
		return super.onTouchEvent(event);
	}

	private String label;

	private boolean isDebugMode;

	// 以下为参数解析和检测

	/**
	 * 解析参数
	 * 
	 * @param attributeSet
	 */
	private void parseParams(AttributeSet attributeSet) {
		String namespace = "http://nordetix.com/apk/res/android";
		String value = attributeSet.getAttributeValue(namespace, "ad_type");
		AdType adType = null;
		// A missing attribute defaults to banner, while an unrecognised value leaves the type
		// null, which checkAndSetParams rejects; INTERSTITIAL_ONLY is never chosen here and arises
		// only from the compose downgrade.
		if (value == null || AdType.BANNER.toString().equalsIgnoreCase(value)) {
			adType = AdType.BANNER;
		} else if (AdType.POPUP.toString().equalsIgnoreCase(value)) {
			adType = AdType.POPUP;
		} else if (AdType.ICON.toString().equalsIgnoreCase(value)) {
			adType = AdType.ICON;
		} else if (AdType.FULLSCREEN.toString().equalsIgnoreCase(value)) {
			adType = AdType.FULLSCREEN;
		} else if (AdType.INTERSTITIAL_COMPOSE.toString().equalsIgnoreCase(
				value)) {
			adType = AdType.INTERSTITIAL_COMPOSE;
		}
		this.adType = adType;
		this.isDebugMode = attributeSet.getAttributeBooleanValue(namespace,
				"ad_debug", false);
		this.label = attributeSet.getAttributeValue(namespace, "label");
	}

	/**
	 * 检测并设置参数
	 */
	private boolean checkAndSetParams() {
		if (isDebugMode) {
			Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX
					+ "广告位创建成功，解析布局信息", null);
		}
		if (adType == null
				|| !(adType == AdType.BANNER || adType == AdType.POPUP
						|| adType == AdType.ICON
						|| adType == AdType.FULLSCREEN || adType == AdType.INTERSTITIAL_COMPOSE || adType == AdType.INTERSTITIAL_ONLY)) {
			if (isDebugMode) {
				Logger.e(TAG, "The parameter 'ad_type' is null or illegal,exit.", null);
			}
			return false;
		}
		
		// checkForInterstitial returns false only once today's popup count has reached its cap,
		// and then the slot switches to interstitial-only.
		if(adType == AdType.INTERSTITIAL_COMPOSE){
			
			boolean checkResult = checkForInterstitial();
			
			if(!checkResult){
				adType = AdType.INTERSTITIAL_ONLY;
				Logger.d("RcAdSDK","请求Interstitia", null);
			}
		}
		
		

		// The label must be set here, before startController passes it to the controller.
		if (label == null) {
			label = "Default_label";
		}
		if (adType == AdType.BANNER) {
			// Only banners get this background; the colour is ARGB with alpha 0xBF.
			setBackgroundColor(0xBF22202F);
		}

		return true;
	}

	/**
	 * Only reads the showDate, showTimes and showMaxTimes preferences, with showMaxTimes
	 * defaulting to 5. E.g. showDate equal to today with 5 shows returns false, while 5 shows on
	 * an earlier date returns true.
	 */
	private boolean checkForInterstitial() {

		boolean popupFirst = true;

		Context context =this.getContext();
		String name = "admob";
		SharedPreferences share = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);

		String lastShowDate = share.getString("showDate", "");

		int showTimes = share.getInt("showTimes", 0);

		int maxShowTimes = share.getInt("showMaxTimes", 5);

		// The comparison works per day, so a count stored under any other date never triggers the
		// downgrade.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		String date = mSimpleDateFormat.format(Utils.getTime());
		if (date.equals(lastShowDate) && showTimes >= maxShowTimes) {
			popupFirst = false;

			Logger.d("RcAdSDK", "checkForInterstitial，popu超过展示次数,可以请求Interstitial广告", null);
		} else {
			popupFirst = true;

			Logger.d("RcAdSDK", "checkForInterstitial，优先Popup，所以暂停Interstitia", null);

		}

		return popupFirst;

	}

	/**
	 * 启动广告Controller
	 */
	private void startController() {
		// Both interstitial types use InterstitialController with the resolved type, and popup and
		// fullscreen share PopupController.
		switch (adType) {
		case BANNER:
			adController = new BannerController(this);
			break;
		case POPUP:
		case FULLSCREEN:
			adController = new PopupController(this, adType);
			break;
		case ICON:
			adController = new IconController(this);
			break;
		case INTERSTITIAL_COMPOSE:
			adController = new InterstitialController(this, adType);
			break;
		case INTERSTITIAL_ONLY:
			adController = new InterstitialController(this, adType);
			break;
		default:
			return;
		}
		// Debug flag and label are given to the controller before start is called.
		adController.setDebug(isDebugMode);
		adController.setLabel(label);
		adController.start();
	}
}
