package com.nordetix.rcad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;

/**
 * House popup ad: the list's first picture is shown in a centred AdDialog. The view itself is never
 * shown; it only holds the request state. Subclasses change what an image message shows through
 * showImage().
 */
public class NordetixPopupView extends BaseView {
	// No initialiser: initPopupView() runs inside BaseView's constructor, before field initialisers.
	protected Dialog adDialog;

	public NordetixPopupView(Context context, String key, NordetixAdviewListener listener, String label) {
		// The popup type; subclasses pass their own type to the second constructor.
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
			myHandler = new HouseAdHandler(this, "popup") {
				@Override
				boolean showImage(int what, Bitmap bitmap) {
					// Goes through the overridable method, so a subclass such as the full-screen
					// view changes what is shown.
					return NordetixPopupView.this.showImage(what, bitmap);
				}
			};
		}
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Shows the ad for an image message; true once it is on screen.
	 */
	protected boolean showImage(int what, Bitmap bitmap) {
		// Only the popup picture is shown here; any other message gets false.
		if (what != Constant.handlerGetPopupPic) {
			return false;
		}
		// Type 2 is the centred popup; the dialog is given myHandler.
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
}
