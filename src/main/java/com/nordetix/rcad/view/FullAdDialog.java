/*
 * Builds and shows a full-screen ad dialog whose views are all made in code from the constructor's
 * bitmaps and text, plus images read as class resources. onCreate reads the display size and picks
 * portrait or landscape from it. It then sizes the window and an icon square, and asks getFullView
 * for a stack of a content panel, an overlapping icon and a top-right close button. The panel
 * comes from getContentVerticalView or getContentHorizontalView, which both scale their art with
 * getMatrixBitmap so it spans the screen's width or height. Every tappable view goes to onClick:
 * the close button dismisses, and anything else reports the link to the handler and opens it.
 */
package com.nordetix.rcad.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.util.Utils;

import java.io.InputStream;

/**
 * Implements the click listener itself so every view it builds shares one onClick, which tells
 * views apart only by comparing against closeBtn.
 */
public class FullAdDialog extends Dialog implements android.view.View.OnClickListener {
    private ImageView closeBtn;
    private int closeSide = 1;
    private int screenWidth = 0;
    /**
     * Pixel size of the display, filled in onCreate; all layout math below reads these, so the
     * view builders must not run before onCreate.
     */
    private int screenHeight = 0;

    private Context context = null;
    private DisplayMetrics dm = null;
    private Bitmap backBtp = null;
    private Bitmap iconBtp = null;
    private Window window = null;
    private String lint_url = null;
    private ImageView image = null;
    private float mScale = 1;
    /**
     * True when the display is taller than wide; it chooses the portrait or landscape builder and
     * the axis getMatrixBitmap scales on.
     */
    private boolean isVertical = true;
    private int type = 0;
    /**
     * Side length in pixels of the square icon tile, set in onCreate; it also sets the title's
     * left indent, and half of it becomes the content panel's top margin.
     */
    private int iconBackside = 0;

    private String text;
    private String app_name;
    /**
     * Zero selects the free download button art; any other value selects the regular art.
     */
    private int is_pay;
    /**
     * Receives a handlerPopOnclick message carrying the link URL on every click that is not on the
     * close button.
     */
    private final Handler handler;

    /**
     * Only stores its arguments; nothing is measured or built until onCreate runs when the dialog
     * is first shown.
     */
    public FullAdDialog(Context context, Bitmap backBtp, Bitmap iconBtp,
                        String app_name, String noteContent, int is_pay,
                        String lint_url, Handler handler) {
        super(context);
        this.context = context;
        this.backBtp = backBtp;
        this.iconBtp = iconBtp;
        this.text = noteContent;
        this.app_name = app_name;
        this.is_pay = is_pay;
        this.lint_url = lint_url;
        this.handler = handler;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = this.getWindow();
        // Window features must be requested before content is added, so this comes before
        // setContentView below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background removes the default dialog frame, so only the views added
        // below are visible.
        window.setBackgroundDrawable(new ColorDrawable(0));

        dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        // Raw pixel sizes of the context's display; every size set below is in pixels.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mScale = getContext().getResources().getDisplayMetrics().density;
        // Must be set before getFullView runs, since every builder branches on it.
        isVertical = isVertical_Horizontal();
        initFullView();

        RelativeLayout layout = new RelativeLayout(context);
        // ARGB backdrop whose top byte makes it partly see-through over whatever is behind the
        // dialog.
        layout.setBackgroundColor(0xbf22202f);
        if (isVertical) {
            // Portrait: the icon side is a fraction of screen width, e.g. 480x800 gives 480/5.4 =
            // 88 px, and 720x1280 (height over 800) gives 720/5.8 = 124 px.
            if (screenHeight <= 800 && screenHeight > 480) {

                iconBackside = (int) (screenWidth / 5.4);
            } else {
                iconBackside = (int) (screenWidth / 5.8);

            }
            layout.setGravity(Gravity.CENTER_VERTICAL);

        } else {
            if (screenHeight > 480) {
                iconBackside = screenHeight / 6;
            } else {
                iconBackside = (int) (screenHeight / 5.4);
            }
            // This assignment runs after the branch above, so in landscape the side always ends as
            // screenHeight/5.4, e.g. 133 px for a height of 720.
            iconBackside = (int) (screenHeight / 5.4);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

        }

        // Content fills the screen width and all but 30 px of its height.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, screenHeight - 30);
        this.setContentView(layout, param);
        layout.addView(getFullView());
    }

    /**
     * Sizes the dialog window to the full display in pixels and centres it; window must already be
     * set, as onCreate does before calling this.
     */
    private void initFullView() {
        android.view.WindowManager.LayoutParams wl = this.getWindow()
                .getAttributes();
        wl.width = screenWidth;
        wl.height = screenHeight;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

    }

    /**
     * Stacks three children in one RelativeLayout, where later children draw over earlier ones, so
     * the icon overlaps the panel and the close button sits on top of both. In landscape the stack
     * is 85/72 of the screen height wide, in integer arithmetic, e.g. 720 * 85 / 72 = 850 px.
     */
    @SuppressLint("NewApi")
    public View getFullView() {

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = null;
        if (isVertical) {
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        } else {
            params = new RelativeLayout.LayoutParams(screenHeight * 85 / 72,
                    LayoutParams.MATCH_PARENT);

        }

        layout.setLayoutParams(params);

        View view = null;
        // Both panel builders read iconBackside and the screen size, so onCreate must have set
        // them before this runs.
        if (isVertical) {
            view = getContentVerticalView();
        } else {
            view = getContentHorizontalView();
        }
        RelativeLayout.LayoutParams viewlayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pushing the panel down by half the icon side lets the icon tile, which has no rules and
        // so sits at the top-left, hang half above the panel.
        viewlayoutParams.topMargin = iconBackside / 2;
        view.setLayoutParams(viewlayoutParams);
        view.setOnClickListener(this);
        layout.addView(view);

        View iconVIew = getIconView();
        iconVIew.setOnClickListener(this);
        layout.addView(iconVIew);

        closeBtn = new ImageView(context);
        closeBtn.setOnClickListener(this);
        RelativeLayout.LayoutParams closeLayoutParams = null;
        // Close button size tiers in pixels: if both sides are 480 to 800 it uses the image's own
        // size; if both are at least 480 but either is above 800 it is 60x60; if any side is under
        // 480 it is 30x30. For example, 720x1280 gets 60x60.
        if (screenWidth >= 480 && screenHeight >= 480) {
            if (screenWidth <= 800 && screenHeight <= 800) {
                closeLayoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                closeLayoutParams = new RelativeLayout.LayoutParams(60, 60);
            }

        } else {
            closeLayoutParams = new RelativeLayout.LayoutParams(30, 30);
        }

        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        closeBtn.setLayoutParams(closeLayoutParams);
        closeBtn.setImageBitmap(getImageFromAssetFile("close_btn.png"));
        layout.addView(closeBtn);
        return layout;
    }

    /**
     * Builds the square icon tile: a background image sized iconBackside, with the app icon
     * centred at 87% of that side, e.g. a 124 px tile holds a 107 px icon.
     */
    public View getIconView() {
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(

                iconBackside, iconBackside);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundDrawable(new BitmapDrawable(
                getImageFromAssetFile("icon_bg.png")));
        layout.setGravity(Gravity.CENTER);

        ImageView Icon = new ImageView(context);
        int iconSide = (int) (iconBackside * 0.87);
        Icon.setLayoutParams(new RelativeLayout.LayoutParams(iconSide,
                iconSide));
        Icon.setImageBitmap(iconBtp);
        layout.addView(Icon);

        return layout;
    }

    /**
     * Portrait panel, top to bottom: the title indented past the icon tile, a divider line, at
     * most two lines of note text, the ad image scaled to screen width, and a wide download
     * button. Text sizes step up on screens taller than 800 px.
     */
    @SuppressLint("NewApi")
    public View getContentVerticalView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(7, 4, 7, 4);
        layout.setBackgroundDrawable(new BitmapDrawable(
                getMatrixBitmap(getImageFromAssetFile("vertical_bg.png"))));
        TextView title = new TextView(context);
        title.setText(app_name);
        title.setTextColor(Color.BLACK);
        if (screenHeight > 800) {
            title.setTextSize(24);
        } else {
            title.setTextSize(18);
        }

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Indented by the icon side plus 5 px so the title clears the icon tile that overlaps this
        // panel's top-left corner.
        titleParams.leftMargin = iconBackside + 5;
        title.setLayoutParams(titleParams);
        layout.addView(title);

        ImageView lineView = new ImageView(context);
        lineView.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lineView.setImageBitmap(getImageFromAssetFile("line.png"));
        layout.addView(lineView);

        TextView message = new TextView(context);
        message.setText(text);
        message.setMaxLines(2);
        message.setTextColor(Color.BLACK);
        message.setPadding(5, 0, 5, 0);
        if (screenHeight > 800) {
            message.setTextSize(20);
        } else {
            message.setTextSize(14);
        }

        layout.addView(message);

        ImageView contentView = new ImageView(context);
        LinearLayout.LayoutParams contenLayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contenLayout.gravity = Gravity.CENTER_VERTICAL;
        // getMatrixBitmap dereferences its argument, so backBtp must be non-null by the time the
        // dialog is shown.
        contentView.setImageBitmap(getMatrixBitmap(backBtp));

        contentView.setLayoutParams(contenLayout);
        layout.addView(contentView);

        Button download_btn = new Button(context);

        // Button is 98% of screen width wide and 16% of it tall, e.g. a 720 px wide screen gives
        // 705x115.
        int w = (int) (screenWidth * 0.98);
        int h = (int) (screenWidth * 0.16);

        LinearLayout.LayoutParams btnlayoutParams = new LinearLayout.LayoutParams(

                w, h);

        if (screenWidth < 480) {
            // On narrow screens a negative margin pulls the button 10 px up onto the image above
            // it.
            btnlayoutParams.topMargin = -10;

        }
        btnlayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        download_btn.setLayoutParams(btnlayoutParams);
        // is_pay only picks the button art; the label text is the same either way.
        if (is_pay == 0) {
            download_btn.setBackgroundDrawable(new BitmapDrawable(
                    getImageFromAssetFile("vertical_btn_free.png")));
        } else {
            download_btn.setBackgroundDrawable(new BitmapDrawable(
                    getImageFromAssetFile("vertical_btn.png")));
        }
        download_btn.setText(Utils.getDownLoadName());
        download_btn.setTextColor(Color.WHITE);
        if (screenWidth > 480) {
            download_btn.setTextSize(24);
        } else {
            download_btn.setTextSize(18);
        }

        download_btn.setOnClickListener(this);
        layout.addView(download_btn);

        return layout;
    }

    /**
     * Landscape panel: a top row holding the indented title and a right-aligned download button,
     * then the divider, the note text and the ad image scaled to screen height. Button size steps
     * by screen height in pixels: over 480 gives 250x70, 320 or less gives 150x45, and otherwise
     * it is 200x60.
     */
    @SuppressLint("NewApi")
    public View getContentHorizontalView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(7, 4, 9, 4);
        layout.setBackgroundDrawable(new BitmapDrawable(getMatrixBitmap(getImageFromAssetFile("horizontal_bg.png"))));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText(app_name);
        title.setTextColor(Color.BLACK);
        RelativeLayout downloadLayout = new RelativeLayout(context);
        if (screenHeight > 800) {
            title.setTextSize(24);
        } else {
            title.setTextSize(18);
        }

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // On screens taller than 480 px the title drops 15 px within the row it shares with the
        // button.
        if (screenHeight > 480) {
            titleParams.topMargin = 15;
        }

        titleParams.leftMargin = iconBackside + 5;
        title.setLayoutParams(titleParams);
        relativeLayout.addView(title);

        Button download_btn = new Button(context);
        RelativeLayout.LayoutParams btnlayoutParams = null;
        if (screenHeight > 480) {
            btnlayoutParams = new RelativeLayout.LayoutParams(250,
                    70);
        } else if (screenHeight <= 320) {
            btnlayoutParams = new RelativeLayout.LayoutParams(150, 45);
        } else {

            btnlayoutParams = new RelativeLayout.LayoutParams(200, 60);
        }
        btnlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        download_btn.setLayoutParams(btnlayoutParams);
        if (is_pay == 0) {
            download_btn.setBackgroundDrawable(new BitmapDrawable(
                    getImageFromAssetFile("horizontal_btn_free.png")));
        } else {
            download_btn.setBackgroundDrawable(new BitmapDrawable(
                    getImageFromAssetFile("horizontal_btn.png")));
        }
        download_btn.setText(Utils.getDownLoadName() + " ");
        download_btn.setTextColor(Color.WHITE);
        download_btn.setTextSize(13);
        download_btn.setOnClickListener(this);
        relativeLayout.addView(download_btn);
        layout.addView(relativeLayout);
        ImageView lineView = new ImageView(context);

        lineView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lineView.setImageBitmap(getImageFromAssetFile("line.png"));
        layout.addView(lineView);
        TextView message = new TextView(context);
        message.setText(text);
        message.setMaxLines(2);
        message.setTextColor(Color.BLACK);
        message.setPadding(5, 0, 5, 0);
        LinearLayout.LayoutParams messageLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (screenHeight > 480) {
            messageLayout.topMargin = 10;
        }
        message.setLayoutParams(messageLayout);

        if (screenHeight > 480) {
            message.setTextSize(16);
        } else {
            message.setTextSize(14);
        }
        layout.addView(message);

        ImageView contentView = new ImageView(context);
        LinearLayout.LayoutParams contenLayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        contenLayout.gravity = Gravity.TOP;
        if (screenHeight > 480) {
            // On screens taller than 480 px the image is pulled 40 px up toward the note text.
            contenLayout.topMargin = -40;
        }

        contentView.setLayoutParams(contenLayout);
        contentView.setImageBitmap(getMatrixBitmap(backBtp));

        layout.addView(contentView, contenLayout);
        return layout;
    }

    /**
     * Returns a new bitmap scaled by one factor on both axes, which keeps the aspect ratio: screen
     * width over bitmap width in portrait, or screen height over bitmap height in landscape. For a
     * 360x200 image on a 720x1280 portrait screen the factor is 2, giving 720x400. The float cast
     * keeps fractional factors such as 1.5 that integer division would cut to 1.
     */
    public Bitmap getMatrixBitmap(Bitmap imageBitMap) {

        float scaleWidth = ((float) screenWidth / imageBitMap.getWidth());
        float scaleHight = ((float) screenHeight / imageBitMap.getHeight());

        Matrix matrix = new Matrix();
        if (isVertical) {
            matrix.postScale(scaleWidth, scaleWidth);

        } else {
            matrix.postScale(scaleHight, scaleHight);
        }

        return Bitmap.createBitmap(imageBitMap, 0, 0, imageBitMap.getWidth(),
                imageBitMap.getHeight(), matrix, true);

    }

    /**
     * Scales by one whole-number factor on both axes, e.g. 2 doubles each side.
     */
    public Bitmap getMatrixBitmap(Bitmap imageBitMap, int scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(imageBitMap, 0, 0, imageBitMap.getWidth(),
                imageBitMap.getHeight(), matrix, true);
    }


    /**
     * A square display counts as landscape, since only a strictly greater height returns true.
     */
    protected boolean isVertical_Horizontal() {
        return (screenHeight > screenWidth ? true : false);
    }

    /**
     * Loads an image stored beside this class; a name without a leading slash resolves relative to
     * this class's package. Any exception is printed and the method returns null instead of
     * throwing.
     */
    private Bitmap getImageFromAssetFile(String fileName) {
        Bitmap image = null;
        try {
            InputStream inputStream = this.getClass().getResourceAsStream(fileName);
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public void onClick(View v) {

        // Only the close button closes the dialog; a click on the panel, the icon or the download
        // button reports the link and opens it without dismissing.
        if (v == closeBtn) {
            dismiss();
        } else {
            // sendToTarget queues the message on the handler instead of handling it inline.
            handler.obtainMessage(Constant.handlerPopOnclick, lint_url).sendToTarget();
            Utils.enterPage(lint_url, context);
        }

    }

}
