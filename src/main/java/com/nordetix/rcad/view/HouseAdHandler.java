package com.nordetix.rcad.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.bean.ResultBean;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.manager.NordetixHandler;
import com.nordetix.rcad.view.util.Utils;

/**
 * The house views' handler. Message codes as in InterstitialAd: -6 to -2 failures, -1 list
 * received, 0 refresh timer, 6 click in a dialog; any other code is an image, which the view shows
 * in showImage().
 */
abstract class HouseAdHandler extends NordetixHandler {
	/**
	 * Fields of host are read and written here on the handler's thread.
	 */
	private final BaseView host;
	private final String name;

	HouseAdHandler(BaseView host, String name) {
		this.host = host;
		this.name = "house " + name;
	}

	/**
	 * Shows the ad for an image message; true once it is on screen.
	 */
	abstract boolean showImage(int what, Bitmap bitmap);

	@Override
	public void handleMessage(Message msg) {
		// super runs before the destroyed check, so it gets every message.
		super.handleMessage(msg);
		// Messages still queued after destroy are dropped, so no listener hears from a dead view.
		if (host.is_destroy) {
			return;
		}
		// Every failure code, even one that retries, hides the view first.
		if (msg.what < -1) {
			// A failed view hides itself until its next ad.
			host.setVisibility(View.GONE);
		}
		switch (msg.what) {
			case Constant.sessionOtherError:
				// -6 and -5 carry the ResultBean, which the failure stat reads.
				host.resultBean = (ResultBean) msg.obj;
				// resultBean is stored first; its message goes into the log.
				fail(" list error: " + host.resultBean.getMessage(), NordetixError.RC_ERROR);
				break;
			case Constant.sessionInvalid:
				host.resultBean = (ResultBean) msg.obj;
				fail(" session invalid", NordetixError.SESSION_INVALIB);
				break;
			case Constant.handlerNOFill:
				// Same retry count as InterstitialAd: the listener hears of it on the fourth -4.
				if (host.getListTime >= 3) {
					fail(" no fill", NordetixError.NO_FILL);
				} else {
					host.countRequestFailed();
					host.initView();
				}
				// Incremented after the check, so the test sees only earlier -4s.
				host.getListTime++;
				break;
			case Constant.handlerImageFailed:
				if (getIsLogger())
					Logger.e("RcAdSDK", name + " image failed, trying the next ad", null);
				host.countDispalyFailed();
				// The next cached ad is tried; only when getBean() gives nothing does the listener
				// hear RC_IMAGHE_FALILED.
				ViewBean bean = host.getBean();
				if (bean != null) {
					// The request clock restarts for each ad tried.
					host.startQuestTime = Utils.getTime();
					host.getAd(bean, 0);
				} else if (host.listener != null) {
					host.listener.onFailedToReceiveAd(NordetixError.RC_IMAGHE_FALILED);
				}
				break;
			case Constant.handlerListCodeFailed:
				fail(" list failed", NordetixError.RCAD_LIST_FAILED);
				break;
			case Constant.handlerListCodeSucceed:
				host.resultBean = (ResultBean) msg.obj;
				// runTime times 1000, e.g. 30 gives 30000.
				host.displayRunTime = host.resultBean.getRunTime() * 1000;
				host.startQuestTime = Utils.getTime();
				// Taken from the list just stored, before the request is counted.
				ViewBean first = host.getBean();
				host.countRequest();
				host.getAd(first, 0);
				break;
			case Constant.handlerRefreshBanner:
				// The next ad of the cached list; an empty cache makes getBean() request a new list (-1).
				ViewBean next = host.getBean();
				// Null when getBean() has started a new list request; that answer comes later as
				// -1.
				if (next != null) {
					host.startQuestTime = Utils.getTime();
					host.getAd(next, 0);
				}
				break;
			case Constant.handlerPopOnclick:
				if (getIsLogger())
					Logger.d("RcAdSDK", name + " clicked", null);
				// The click is stored and sent before the listener hears it.
				host.clickToInsertDB();
				host.sentCountOnclicked();
				if (host.listener != null)
					host.listener.onClicked();
				break;
			default:
				boolean shown = false;
				try {
					// The message code itself goes to showImage, which tells the kinds of image
					// apart.
					shown = showImage(msg.what, (Bitmap) msg.obj);
				} catch (Exception e) {
					// As in InterstitialAd: an ad that cannot be shown reports nothing.
					Logger.e("RcAdSDK", name + " show failed", e);
				}
				// Only an ad that showImage reports on screen is counted and reported; a failed
				// show does neither.
				if (shown) {
					if (host.listener != null) {
						// onViewReceiveAd always comes before onDisplay.
						host.listener.onViewReceiveAd();
						host.listener.onDisplay();
					}
					host.sentCountDispaly();
				}
				break;
		}
	}

	/**
	 * Each failure here logs, counts one failed request and tells the listener; image failures
	 * take their own path above.
	 */
	private void fail(String what, NordetixError error) {
		if (getIsLogger())
			Logger.d("RcAdSDK", name + what, null);
		host.countRequestFailed();
		if (host.listener != null)
			host.listener.onFailedToReceiveAd(error);
	}
}
