package com.nordetix.rcad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.bean.ResultBean;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.manager.NordetixHandler;
import com.nordetix.rcad.view.util.Utils;

/**
 * House banner ad: shows the ad picture (BannerPic) or the icon with its text (BannerIcon), moves
 * to the next ad of the list every runtime seconds, and opens the link on a tap.
 */
public class NordetixBannerView extends BaseView implements View.OnClickListener {
	// No initialisers: initBannerView() runs inside BaseView's constructor, before field initialisers.
	private LinearLayout content;
	private ImageView imageView;
	private TextView textView;

	public NordetixBannerView(Context context, String key, NordetixAdviewListener listener, String label) {
		super(context, key, listener, Constant.typeBanner, label);
	}

	/**
	 * Called again on a retry, so the handler and the child views are made only once.
	 */
	@Override
	public void initBannerView() {
		if (myHandler == null) {
			myHandler = new BannerHandler(this);
		}
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		if (content == null) {
			content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER_VERTICAL);
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			content.addView(imageView);
			textView = new TextView(context);
			textView.setMaxLines(2);
			textView.setPadding(10, 0, 10, 0);
			content.addView(textView);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setOnClickListener(this);
		}
	}

	/**
	 * A picture fills the width; an icon keeps its size and has the ad text beside it.
	 */
	private void show(Bitmap bitmap, boolean icon) {
		if (icon) {
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textView.setText(viewBean.getText());
			textView.setVisibility(View.VISIBLE);
		} else {
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textView.setVisibility(View.GONE);
		}
		imageView.setImageBitmap(bitmap);
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (is_destroy || viewBean == null) {
			return;
		}
		clickToInsertDB();
		sentCountOnclicked();
		if (listener != null)
			listener.onClicked();
		Utils.enterPage(viewBean.getLink_url(), context);
	}

	/**
	 * Message codes as in InterstitialAd: -6 to -2 failures, -1 list received, 1/2 image
	 * downloaded, 0 refresh timer.
	 */
	private static class BannerHandler extends NordetixHandler {
		private final NordetixBannerView host;

		BannerHandler(NordetixBannerView host) {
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
						Logger.d("RcAdSDK", "house banner list error: " + host.resultBean.getMessage(), null);
					host.countRequestFailed();
					host.setVisibility(View.GONE);
					if (host.listener != null)
						host.listener.onFailedToReceiveAd(NordetixError.RC_ERROR);
					break;
				case -5:
					host.resultBean = (ResultBean) msg.obj;
					host.countRequestFailed();
					if (getIsLogger())
						Logger.d("RcAdSDK", "house banner session invalid", null);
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
						Logger.d("RcAdSDK", "house banner no fill", null);
					host.setVisibility(View.GONE);
					host.countRequestFailed();
					host.getListTime++;
					break;
				case -3:
					if (getIsLogger())
						Logger.e("RcAdSDK", "house banner image failed, trying the next ad", null);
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
						Logger.d("RcAdSDK", "house banner list failed", null);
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
				case Constant.handlerGetBannerPic:
				case Constant.handlerGetBannerIconPic:
					host.show((Bitmap) msg.obj, msg.what == Constant.handlerGetBannerIconPic);
					if (host.listener != null) {
						host.listener.onViewReceiveAd();
						host.listener.onDisplay();
					}
					host.sentCountDispaly();
					// Without a runtime the banner stays on this ad; a zero delay would refresh at once, forever.
					if (host.displayRunTime > 0) {
						host.runTime();
					}
					break;
				default:
					break;
			}
		}
	}
}
