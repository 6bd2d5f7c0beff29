/*
 * A LinearLayout that, as soon as it is constructed, adds a smart-size AdMob banner as a child,
 * reads the ad unit id from the app's manifest metadata and starts loading an ad. The pause,
 * resume and destroy methods only forward to that banner, so the hosting screen is expected to
 * call them from its own lifecycle callbacks.
 */
package com.nordetix.ad.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordetix.moreapp.util.RCAppUtils;

public class SmartBannerLayout extends LinearLayout {

    private AdView adView;

    public SmartBannerLayout(Context context) {
        super(context);
        setupBanner(context);
    }

    public SmartBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBanner(context);
    }

    private void setupBanner(Context context) {
        String id = RCAppUtils.getMetaDataString(getContext(), "admob_key_banner");
        // The constructor's context is cast to Activity, so inflating this layout with any other
        // kind of Context throws ClassCastException.
        adView = new AdView((Activity) context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(id);
        addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public final void pauseAd(){
        adView.pause();
    }

    public final void destroyAd(){
        adView.destroy();

    }

    public final void resumeAd(){
        adView.resume();
    }
}
