package com.nordetix.rcad.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;

/**
 * House full-screen ad: the icon (message 7) is kept, then the promo image (message 8) is loaded
 * and both are shown in a FullAdDialog. It is a popup view because the factory destroys
 * FULLSCREEN ads as popups.
 */
public class NordetixFullScreenView extends NordetixPopupView {
	// No initialiser: it must not be reset after BaseView's constructor.
	private Bitmap iconBitmap;

	public NordetixFullScreenView(Context context, String key, NordetixAdviewListener listener, String label) {
		super(context, key, listener, Constant.typeFull, label);
	}

	@Override
	public void initFullScreenView() {
		// Same handler and screen width as a popup; showImage() below decides what is shown.
		initPopupView();
	}

	@Override
	protected boolean showImage(int what, Bitmap bitmap) {
		if (what == Constant.handlerGetFullIconPic) {
			// The icon is only kept, then image 1 is requested; false because nothing is on screen
			// yet.
			iconBitmap = bitmap;
			getAd(viewBean, 1);
		} else if (what == Constant.handlerGetFullBackPic) {
			// Uses the icon kept from the earlier icon message, so that message must come first.
			adDialog = new FullAdDialog(context, bitmap, iconBitmap, viewBean.getApp_name(), viewBean.getText(),
					viewBean.getIs_pay(), viewBean.getLink_url(), myHandler);
			adDialog.show();
			return true;
		}
		return false;
	}
}
