/*
 * Builds i-mobile banner ads for the BaseAdFactory flow. generateBannerAd reads the numeric mid
 * and asid keys and creates an AdView sized to full width and 50dp high. It attaches an
 * ImobileListener and starts the request. The listener turns completion into notifyShowView and
 * failure into notifyBadView. ImobileAd detaches the listener when the banner is destroyed.
 */
package com.nordetix.rcad.third;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.Logger;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

public class ImobileFactory extends BaseAdFactory {

    private final String TAG = "ImobileFactory";
    boolean debug = false;

    /**
     * debug is taken from p[0] when p has at least one entry. It only controls whether the key
     * getters log the keys they read.
     */
    public ImobileFactory(Context ctxRef, AdType adType, Object[] p) {
        super(ctxRef, adType);
        if (p != null && p.length > 0) {
            try {
                debug = (Boolean) p[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Key strings that are not integers make Integer.parseInt throw NumberFormatException, which
     * is not caught here.
     */
    @Override
    protected Ad generateBannerAd() {

        String mid = getMidKey();
        String asid = getAsidKey();
        AdView iMobileView = AdView.create(getContext(), Integer.parseInt(mid), Integer.parseInt(asid));
        float scale = getContext().getResources().getDisplayMetrics().density;
        // 50dp banner height in pixels
        int h = (int) (50 * scale + 0.5f);
        // For density 1.5, h = (int)(75.5) = 75 px; for 2.0 it is 100 px. The +0.5 rounds before
        // the int cast truncates.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        iMobileView.setLayoutParams(layoutParams);
        // The listener is attached before start() so that the first request's result is delivered
        // to it.
        iMobileView.setOnRequestListener(new ImobileListener());
        iMobileView.start();
        return new ImobileAd(iMobileView, adType);
    }

    private void getContainer(final View view) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.addView(view);

    }

    /**
     * The result's error message is logged on both paths. Any failure is reported with the generic
     * unknown-error code.
     */
    public class ImobileListener implements AdViewRequestListener {

        @Override
        public void onCompleted(AdRequestResult result, AdView adView) {
            Logger.d(TAG, "IMobileAd onCompleted, adView: " + adView + " ,errorCode: " + result.getErrorMessage(), null);
            notifyShowView();

        }

        @Override
        public void onFailed(AdRequestResult result, AdView adView) {
            Logger.d(TAG, "IMobileAd onAdRequestFailed, adView: " + adView + " ,errorCode: " + result.getErrorMessage(), null);
            notifyBadView(ErrorCode.AD_UNKONWN_ERROR);

        }

    }

    /**
     * The IMOBILE key layout is [0] publisher id, [1] mid and [2] spot id. Each getter rethrows
     * any lookup or index failure as NordetixException.
     */
    private String getPublisherKey() {

        try {
            String[] k = SdkEnum.IMOBILE.getKeys();
            if (debug) Logger.i(TAG, "Get PublisherId key " + k[0]);
            return k[0];

        } catch (Exception e) {
            Logger.e(TAG, "Get Imobile key Error!", e);
            throw new NordetixException(e);
        }

    }

    private String getMidKey() {

        try {
            String[] k = SdkEnum.IMOBILE.getKeys();
            if (debug) Logger.i(TAG, "Get Mid key " + k[1]);
            return k[1];

        } catch (Exception e) {
            Logger.e(TAG, "Get Imobile key Error!", e);
            throw new NordetixException(e);
        }

    }

    private String getAsidKey() {

        try {
            String[] k = SdkEnum.IMOBILE.getKeys();
            if (debug) Logger.i(TAG, "Get spotId key " + k[2]);
            return k[2];

        } catch (Exception e) {
            Logger.e(TAG, "Get Imobile key Error!", e);
            throw new NordetixException(e);
        }

    }

    /**
     * The view is the AdView created in generateBannerAd, and destroyBannerAd relies on that cast.
     */
    class ImobileAd extends Ad {

        public ImobileAd(Object view, AdType adType) {
            super(view, SdkEnum.IMOBILE.getSdkCode(), adType, ImobileFactory.this.getContext());
        }

        @Override
        protected void showBannerAd() {
            super.showBannerAd();
        }

        /**
         * Clearing the request listener stops late results from calling notifyShowView or
         * notifyBadView after the banner is gone.
         */
        @Override
        protected void destroyBannerAd() {
            super.destroyBannerAd();
            ((AdView) view).setOnRequestListener(null);

        }

    }
}
