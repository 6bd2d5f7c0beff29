package com.nordetix.rcad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.bean.ResultBean;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.manager.NordetixHandler;
import com.nordetix.rcad.view.util.Utils;

/**
 * House icon ad: shows the ad's icon (image 0) and moves to the next ad every runtime seconds. A
 * tap loads image 1 and shows it in an icon popup (AdDialog type 1), whose image opens the link.
 */
public class NordetixIconView extends BaseView implements View.OnClickListener {
	// No initialisers: initIconView() runs inside BaseView's constructor, before field initialisers.
	private ImageView iconView;
	private AdDialog adDialog;

	public NordetixIconView(Context context, String key, NordetixAdviewListener listener, String label) {
		super(context, key, listener, Constant.typeIcon, label);
	}

	/**
	 * Called again on a retry, so the handler and the icon view are made only once.
	 */
	@Override
	public void initIconView() {
		if (myHandler == null) {
			myHandler = new IconHandler(this);
		}
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		if (iconView == null) {
			iconView = new ImageView(context);
			iconView.setOnClickListener(this);
			addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onClick(View v) {
		if (viewBean != null) {
			getAd(viewBean, 1);
		}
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
	 * Message codes as in InterstitialAd: -6 to -2 failures, -1 list received, 3 icon and 4 popup
	 * image downloaded, 6 click in the popup, 0 refresh timer.
	 */
	private static class IconHandler extends NordetixHandler {
		private final NordetixIconView host;

		IconHandler(NordetixIconView host) {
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
						Logger.d("RcAdSDK", "house icon list error: " + host.resultBean.getMessage(), null);
					host.countRequestFailed();
					host.setVisibility(View.GONE);
					if (host.listener != null)
						host.listener.onFailedToReceiveAd(NordetixError.RC_ERROR);
					break;
				case -5:
					host.resultBean = (ResultBean) msg.obj;
					host.countRequestFailed();
					if (getIsLogger())
						Logger.d("RcAdSDK", "house icon session invalid", null);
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
						Logger.d("RcAdSDK", "house icon no fill", null);
					host.setVisibility(View.GONE);
					host.countRequestFailed();
					host.getListTime++;
					break;
				case -3:
					if (getIsLogger())
						Logger.e("RcAdSDK", "house icon image failed, trying the next ad", null);
					host.setVisibility(View.GONE);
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
						Logger.d("RcAdSDK", "house icon list failed", null);
					host.setVisibility(View.GONE);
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
				case Constant.handlerRefreshBanner:
					// The next ad of the cached list; an empty cache makes getBean() request a new list (-1).
					ViewBean next = host.getBean();
					if (next != null) {
						host.startQuestTime = Utils.getTime();
						host.getAd(next, 0);
					}
					break;
				case Constant.handlerGetIconPic:
					host.iconView.setImageBitmap((Bitmap) msg.obj);
					host.setVisibility(View.VISIBLE);
					if (host.listener != null) {
						host.listener.onViewReceiveAd();
						host.listener.onDisplay();
					}
					host.sentCountDispaly();
					// Without a runtime the icon stays on this ad; a zero delay would refresh at once, forever.
					if (host.displayRunTime > 0) {
						host.runTime();
					}
					break;
				case Constant.handlerGetIconPopPic:
					if (host.adDialog != null) {
						host.adDialog.dismiss();
					}
					host.adDialog = new AdDialog(host.context, (Bitmap) msg.obj, host.viewBean.getLink_url(), 1, this);
					host.adDialog.show();
					break;
				case Constant.handlerPopOnclick:
					if (getIsLogger())
						Logger.d("RcAdSDK", "house icon popup clicked", null);
					host.clickToInsertDB();
					host.sentCountOnclicked();
					if (host.listener != null)
						host.listener.onClicked();
					break;
				default:
					break;
			}
		}
	}
}
