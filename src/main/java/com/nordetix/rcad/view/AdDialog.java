/*
 * Shows one ad image in a dialog, in one of three layouts chosen by the type value: a full-width
 * icon popup (1), a fixed-size centred popup (2), or an interstitial pinned to a right-hand corner
 * (3). The onCreate method measures the screen, derives the popup and close-button sizes from the
 * display density, then builds the content view and sizes the window for the chosen type. Each
 * layout builder stores its image and close views in shared fields, which onClick compares
 * against. Tapping the close view dismisses the dialog; tapping the image notifies the handler and
 * opens the ad link.
 */
package com.nordetix.rcad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordetix.rcad.R;
import com.nordetix.rcad.base.MetaHelper;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.util.Utils;

import java.io.InputStream;

public class AdDialog extends Dialog implements View.OnClickListener {
	private ImageView closeBtn;
	/**
	 * Side of the square close button in pixels, recomputed in onCreate as 30dp, e.g. 60 at
	 * density 2.0.
	 */
	private int closeSide = 1;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Popup size in pixels; set from density in onCreate, and replaced with the scaled bitmap size
	 * for portrait interstitials.
	 */
	private int popWidth = 0;
	private int popHeight = 0;
	private int popImageWidth = 0;
	private int popImageHeigth = 0;
	private Context context = null;
	private DisplayMetrics dm = null;
	private final Handler handler;
	private Bitmap bitmap = null;
	private Window window = null;
	private String lint_url = null;
	private ImageView image = null;
	private float mScale = 1;

	private int type = 0;

	/**
	 * type: 1 图标弹窗, 2 弹窗, 3 插屏
	 */
	public AdDialog(Context context, int theme, boolean pushUp, Bitmap bitmap,
			String lint_url, int type, Handler handler) {
		super(context, theme);
		this.context = context;
		this.bitmap = bitmap;
		this.type = type;
		this.lint_url = lint_url;
		this.handler = handler;
		// Only this constructor sets pushUp; the other leaves it false, so its interstitials sit
		// at the top right.
		this.pushUp = pushUp;
	}

	public AdDialog(Context context, Bitmap bitmap, String lint_url, int type,
			Handler handler) {
		super(context);
		this.context = context;
		this.bitmap = bitmap;
		this.type = type;
		this.lint_url = lint_url;
		this.handler = handler;
	}

	/**
	 * 保证在不同机型上展现图片的宽度一致
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window = getWindow();
		// Window features must be requested before setContentView below, or Android rejects the
		// request.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// A colour of 0 is fully transparent, so only the built views show, not the default dialog
		// frame.
		ColorDrawable dw = new ColorDrawable(0);
		window.setBackgroundDrawable(dw);
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mScale = getContext().getResources().getDisplayMetrics().density ;
		// Adding 0.5 before truncating rounds dp to the nearest pixel.
		closeSide = (int) ((30)* mScale + 0.5f);
		if (isVertical_Horizontal()) {
			// Portrait popup is 260x400dp, e.g. 520x800 at density 2.0, with a 480x770 image; the
			// image insets are raw pixels, not dp.
			popWidth = (int) ((260)* mScale + 0.5f);
			popHeight = (int) ((400)* mScale + 0.5f);
			popImageWidth = popWidth - 40 ;
			popImageHeigth = popHeight - 30 ;
		} else {
			// Landscape popup is 400x240dp, e.g. 800x480 at density 2.0, with a 770x460 image.
			popWidth = (int) ((400)* mScale + 0.5f);
			popHeight = (int) ((240)* mScale + 0.5f);
			popImageWidth = popWidth - 30 ;
			popImageHeigth = popHeight - 20 ;
		}

		if (type == 1) {
			setContentView(getIconPopContentView());
			initIconPopView();
		} else if (type == 2) {
			setContentView(getPopupView());
			initPopView();
		} else if (type == 3) {
			// This must run before createImageView, which reads popWidth and popHeight for its
			// layout params.
			initForInterstitialView();
			setContentView(createImageView());
			initInterstitialView();
		}

	}

	/**
	 * In portrait, scales the bitmap size so its width equals the first value from
	 * MetaHelper.getScreensize, keeping the aspect ratio; in landscape the density-based sizes
	 * from onCreate are kept. The rest only logs rotation and orientation.
	 */
	private void initForInterstitialView() {
		if (isVertical_Horizontal()) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int landscapeOrientation = 0;
			int[] screensize = MetaHelper.getScreensize(getContext());
			// 按屏幕宽度缩放图片
			if (width > screensize[0]) {
				// landscapeOrientation is 0, so this is just the target width; e.g. a 720x1280
				// bitmap against 1080 gives scale 1.5 and 1080x1920.
				int targetW = screensize[0] * (1 + landscapeOrientation);
				float scale = targetW * 1.0f / width;
				width = (int) (width * scale);
				height = (int) (height * scale);
			} else if (width < screensize[0]) {
				int targetW = screensize[0];
				float scale = targetW * 1.0f / width;
				width = (int) (width * scale);
				height = (int) (height * scale);
			}
			popWidth = width;
			popHeight = height;
			Logger.d("RcAdSDK", "screensize[0]:" + screensize[0]
					+ " image width:" + bitmap.getWidth() + " target width:"
					+ popWidth , null);
		}

		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			int rotation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			switch (rotation) {
			case Surface.ROTATION_0:
				Logger.d("RcAdSDK", "getRotation ROTATION_0" , null);
				break;
			case Surface.ROTATION_90:
				Logger.d("RcAdSDK", "getRotation ROTATION_90", null);
				break;
			case Surface.ROTATION_180:
				Logger.d("RcAdSDK", "getRotation ROTATION_180", null);
				break;
			case Surface.ROTATION_270:
				Logger.d("RcAdSDK", "getRotation ROTATION_270", null);
				break;
			}
		}
		int orientation = getContext().getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			Logger.d("RcAdSDK", "orientation ORIENTATION_LANDSCAPE", null);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			// 垂直方向
			Logger.d("RcAdSDK", "orientation ORIENTATION_PORTRAIT" , null);
			break;
		}
	}

	/**
	 * Builds and shows a second, separate dialog holding the interstitial layout, anchored
	 * bottom-right with a -1000 y offset and outside touches not cancelling it.
	 */
	private void createMyView() {
		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		View contentView = createImageView();
		contentView.setMinimumWidth(10000);

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(contentView);
		dlg.show();
	}

	/**
	 * Image and close button both use popWidth by popHeight for their layout params, so the image
	 * fills the layout and the close button overlays its top-right corner.
	 */
	private View createImageView() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				popWidth, popHeight);
		layout.setLayoutParams(layoutParams);

		// Overwrites the shared image field so onClick recognises this view.
		image = new ImageView(context);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				popWidth, popHeight);
		image.setLayoutParams(imageLayoutParams);
		image.setImageBitmap(bitmap);
		image.setOnClickListener(this);
		layout.addView(image);

		closeBtn = new ImageView(context);
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				closeSide, closeSide);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBtn.setLayoutParams(closeLayoutParams);
		closeBtn.setImageBitmap(getImageFromAssetFile("popup_close_btn.png"));
		closeBtn.setOnClickListener(this);
		layout.addView(closeBtn);

		return layout;
	}

	/**
	 * 图标弹窗，按屏幕宽度缩放后的图片尺寸显示
	 */
	private void initIconPopView() {

		// Window takes the size of the bitmap scaled to screen width, e.g. a 540x300 bitmap on a
		// 1080-wide screen gives 1080x600.
		int width = getMatrixBitmap(this.bitmap).getWidth();
		int height = getMatrixBitmap(this.bitmap).getHeight();

		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.width = width;
		layout.height = height;
		layout.gravity = Gravity.CENTER; // 出现在中间
		window.setAttributes(layout);
	}

	private void initPopView() {

		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.width = popWidth;
		layout.height = popHeight;
		layout.gravity = Gravity.CENTER; // 出现在中间
		window.setAttributes(layout);
	}

	private void initInterstitialView() {

		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.width = popWidth;
		layout.height = popHeight;
		// pushUp picks the bottom-right corner; otherwise the top-right corner.
		if (pushUp) {
			layout.gravity = Gravity.BOTTOM | Gravity.RIGHT; // 出现在右下角
		} else {
			layout.gravity = Gravity.TOP | Gravity.RIGHT; // 出现在右上角
		}
		window.setAttributes(layout);
	}

	public View getPopupView() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				popWidth, popHeight);
		layout.setLayoutParams(layoutParams);

		// Image is inset inside the popup by the popImage sizes and centred, leaving a margin
		// around it.
		image = new ImageView(context);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				popImageWidth, popImageHeigth);
		imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		image.setLayoutParams(imageLayoutParams);
		image.setImageBitmap(bitmap);
		image.setOnClickListener(this);
		layout.addView(image);

		closeBtn = new ImageView(context);
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				closeSide, closeSide);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBtn.setLayoutParams(closeLayoutParams);
		closeBtn.setImageBitmap(getImageFromAssetFile("popup_close_btn.png"));
		closeBtn.setOnClickListener(this);
		layout.addView(closeBtn);

		return layout;
	}

	// 全拉填充
	public View getIconPopContentView() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParams);

		// A bundled background image fills the layout behind the full-size ad image.
		layout.setBackgroundDrawable(new BitmapDrawable(
				getImageFromAssetFile("dialog_v_bg.png")));

		image = new ImageView(context);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		image.setLayoutParams(imageLayoutParams);
		image.setImageBitmap(bitmap);
		image.setOnClickListener(this);
		layout.addView(image);

		closeBtn = new ImageView(context);
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				closeSide, closeSide);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBtn.setLayoutParams(closeLayoutParams);
		closeBtn.setImageBitmap(getImageFromAssetFile("popup_close_btn.png"));
		closeBtn.setOnClickListener(this);
		layout.addView(closeBtn);

		return layout;
	}

	/**
	 * 重写图片尺寸，应对不同分辨率机型展现相同尺寸的图片
	 */
	public Bitmap getMatrixBitmap(Bitmap imageBitMap) {
		// Uniform scale factor mapping the bitmap width to screenWidth; height scales by the same
		// factor.
		float s = (float) screenWidth / (imageBitMap.getWidth());
		Matrix m = new Matrix();
		m.postScale(s, s);
		return Bitmap.createBitmap(imageBitMap, 0, 0,
				imageBitMap.getWidth(), imageBitMap.getHeight(), m, true);
	}

	protected boolean isVertical_Horizontal() {
		return screenHeight > screenWidth;
	}

	/**
	 * 读取资源图片
	 */
	private Bitmap getImageFromAssetFile(String fileName) {
		Bitmap image = null;
		try {
			// A relative name resolves against the package of the runtime class, so the asset must
			// sit beside it on the classpath.
			InputStream is = getClass().getResourceAsStream(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	@Override
	public void onClick(View v) {
		// Compares identities with the views last built by a layout builder.
		if (v == closeBtn) {
			dismiss();
		} else if (v == image) {
			// The handler is told first, with the link as the message object, before the link is
			// opened.
			handler.obtainMessage(Constant.handlerPopOnclick, lint_url)
					.sendToTarget();
			Utils.enterPage(lint_url, context);
		}
	}

	boolean pushUp;

}
