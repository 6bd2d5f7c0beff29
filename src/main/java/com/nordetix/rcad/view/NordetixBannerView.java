package com.nordetix.rcad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;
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

	/**
	 * Passes the banner type; initBannerView() is reached through BaseView's constructor, so the
	 * fields below are still unset then.
	 */
	public NordetixBannerView(Context context, String key, NordetixAdviewListener listener, String label) {
		super(context, key, listener, Constant.typeBanner, label);
	}

	/**
	 * Called again on a retry, so the handler and the child views are made only once.
	 */
	@Override
	public void initBannerView() {
		if (myHandler == null) {
			myHandler = new HouseAdHandler(this, "banner") {
				@Override
				boolean showImage(int what, Bitmap bitmap) {
					// Only the two banner image messages are shown here; any other message gets
					// false and is not handled by this view.
					if (what != Constant.handlerGetBannerPic && what != Constant.handlerGetBannerIconPic) {
						return false;
					}
					// The icon message takes the icon layout with the text; the picture message
					// fills the width.
					show(bitmap, what == Constant.handlerGetBannerIconPic);
					return true;
				}
			};
		}
		// Read again on every call, unlike the views below, which are made once.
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
			// Full width and only as tall as the picture or the two text lines.
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// The whole banner takes the tap, not just the image.
			setOnClickListener(this);
		}
	}

	/**
	 * A picture fills the width; an icon keeps its size and has the ad text beside it.
	 */
	private void show(Bitmap bitmap, boolean icon) {
		if (icon) {
			// Keeping the icon's own size leaves the rest of the row for the text.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textView.setText(viewBean.getText());
			textView.setVisibility(View.VISIBLE);
		} else {
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textView.setVisibility(View.GONE);
		}
		imageView.setImageBitmap(bitmap);
		setVisibility(View.VISIBLE);
		// Without a runtime the banner stays on this ad; a zero delay would refresh at once, forever.
		if (displayRunTime > 0) {
			runTime();
		}
	}

	@Override
	public void onClick(View v) {
		// A tap after destroy, or before any ad has loaded, does nothing.
		if (is_destroy || viewBean == null) {
			return;
		}
		// The click is recorded and counted before the link opens; enterPage() returns at once for
		// a null link.
		clickToInsertDB();
		sentCountOnclicked();
		if (listener != null)
			listener.onClicked();
		Utils.enterPage(viewBean.getLink_url(), context);
	}
}
