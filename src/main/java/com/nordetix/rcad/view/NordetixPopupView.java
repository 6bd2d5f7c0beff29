package com.nordetix.rcad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.bean.ResultBean;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.manager.NordetixHandler;
import com.nordetix.rcad.view.util.Utils;

/**
 * House popup ad: the list's first picture is shown in a centred AdDialog. The view itself is never
 * shown; it only holds the request state. Subclasses change what an image message shows through
 * showImage().
 */
public class NordetixPopupView extends BaseView {
	// No initialiser: initPopupView() runs inside BaseView's constructor, before field initialisers.
	protected Dialog adDialog;

	public NordetixPopupView(Context context, String key, NordetixAdviewListener listener, String label) {
		this(context, key, listener, Constant.typePopup, label);
	}

	public NordetixPopupView(Context context, String key, NordetixAdviewListener listener, int type, String label) {
		super(context, key, listener, type, label);
	}

	/**
	 * Called again on a retry, so the handler is made only once and keeps its logger flag.
	 */
	@Override
	public void initPopupView() {
		if (myHandler == null) {
			myHandler = new PopupHandler(this);
		}
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Shows the ad for an image message; true once it is on screen.
	 */
	protected boolean showImage(int what, Bitmap bitmap) {
		if (what != Constant.handlerGetPopupPic) {
			return false;
		}
		adDialog = new AdDialog(context, bitmap, viewBean.getLink_url(), 2, myHandler);
		adDialog.show();
		return true;
	}

	@Override
	public void destory() {
		super.destory();
		// A click in a dialog left open would reach clickToInsertDB() with no database.
		if (adDialog != null) {
			adDialog.dismiss();
			adDialog = null;
		}
	}

	/**
	 * Message codes as in InterstitialAd: -6 to -2 failures, -1 list received, 5/7/8 image
	 * downloaded, 6 click in the dialog.
	 */
	private static class PopupHandler extends NordetixHandler {
		private final NordetixPopupView host;

		PopupHandler(NordetixPopupView host) {
			this.host = host;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (host.is_destroy) {
				return;
			}
			switch (msg.what) {
				case -6:
					// -6 and -5 carry the ResultBean, which the failure stat reads.
					host.resultBean = (ResultBean) msg.obj;
					if (getIsLogger())
						Logger.d("RcAdSDK", "house popup list error: " + host.resultBean.getMessage(), null);
					host.countRequestFailed();
					if (host.listener != null)
						host.listener.onFailedToReceiveAd(NordetixError.RC_ERROR);
					break;
				case -5:
					host.resultBean = (ResultBean) msg.obj;
					host.countRequestFailed();
					if (getIsLogger())
						Logger.d("RcAdSDK", "house popup session invalid", null);
					if (host.listener != null)
						host.listener.onFailedToReceiveAd(NordetixError.SESSION_INVALIB);
					break;
				case -4:
					// Same retry count as InterstitialAd: the listener hears of it on the fourth -4.
					if (host.getListTime >= 3) {
						if (host.listener != null)
							host.listener.onFailedToReceiveAd(NordetixError.NO_FILL);
					} else {
						host.initView();
					}
					if (getIsLogger())
						Logger.d("RcAdSDK", "house popup no fill", null);
					host.countRequestFailed();
					host.getListTime++;
					break;
				case -3:
					if (getIsLogger())
						Logger.e("RcAdSDK", "house popup image failed, trying the next ad", null);
					host.countDispalyFailed();
					ViewBean bean = host.getBean();
					if (bean != null) {
						host.startQuestTime = Utils.getTime();
						host.getAd(bean, 0);
					} else if (host.listener != null) {
						host.listener.onFailedToReceiveAd(NordetixError.RC_IMAGHE_FALILED);
					}
					break;
				case -2:
					if (getIsLogger())
						Logger.d("RcAdSDK", "house popup list failed", null);
					host.countRequestFailed();
					if (host.listener != null)
						host.listener.onFailedToReceiveAd(NordetixError.RCAD_LIST_FAILED);
					break;
				case -1:
					host.resultBean = (ResultBean) msg.obj;
					host.displayRunTime = host.resultBean.getRunTime() * 1000;
					host.startQuestTime = Utils.getTime();
					ViewBean bean2 = host.getBean();
					host.countRequest();
					host.getAd(bean2, 0);
					break;
				case Constant.handlerPopOnclick:
					if (getIsLogger())
						Logger.d("RcAdSDK", "house popup clicked", null);
					host.clickToInsertDB();
					host.sentCountOnclicked();
					if (host.listener != null)
						host.listener.onClicked();
					break;
				case Constant.handlerGetPopupPic:
				case Constant.handlerGetFullIconPic:
				case Constant.handlerGetFullBackPic:
					boolean shown = false;
					try {
						shown = host.showImage(msg.what, (Bitmap) msg.obj);
					} catch (Exception e) {
						// As in InterstitialAd: a dialog that cannot be shown reports nothing.
						Logger.e("RcAdSDK", "house popup show failed", e);
					}
					if (shown) {
						if (host.listener != null) {
							host.listener.onViewReceiveAd();
							host.listener.onDisplay();
						}
						host.sentCountDispaly();
					}
					break;
				default:
					break;
			}
		}
	}
}
