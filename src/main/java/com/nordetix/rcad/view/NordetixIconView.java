package com.nordetix.rcad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;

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
			myHandler = new HouseAdHandler(this, "icon") {
				@Override
				boolean showImage(int what, Bitmap bitmap) {
					// The popup replaces any dialog still open, so at most one is shown.
					if (what == Constant.handlerGetIconPopPic) {
						if (adDialog != null) {
							adDialog.dismiss();
						}
						// Type 1 is the icon popup; it gets this handler.
						adDialog = new AdDialog(context, bitmap, viewBean.getLink_url(), 1, this);
						adDialog.show();
					} else if (what == Constant.handlerGetIconPic) {
						iconView.setImageBitmap(bitmap);
						setVisibility(View.VISIBLE);
						// Without a runtime the icon stays on this ad; a zero delay would refresh at once, forever.
						if (displayRunTime > 0) {
							runTime();
						}
						// True only for the icon itself; opening the popup returns false.
						return true;
					}
					return false;
				}
			};
		}
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		if (iconView == null) {
			iconView = new ImageView(context);
			// Only the icon takes taps, not the whole view.
			iconView.setOnClickListener(this);
			addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onClick(View v) {
		// A tap before any ad has loaded does nothing; otherwise image 1 is loaded and its message
		// opens the popup.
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
}
