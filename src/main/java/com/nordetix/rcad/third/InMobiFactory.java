/*
 * Adapts the InMobi SDK for banner and popup ads. Banners use a 320x50 IMAdView and popups use an
 * IMAdInterstitial, each with its own listener. The listeners map results to notifyShowView or
 * notifyBadView, and every SDK error becomes AD_NETWORK_ERROR. Popups first check a daily cap in
 * the "inmobi" SharedPreferences file, the same file ChartboostFactory reads. InMobiAd casts its
 * view to whichever SDK object it was built with, so banner methods must be called only on banner
 * ads and popup methods only on popup ads.
 */
package com.nordetix.rcad.third;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.util.Utils;

import java.text.SimpleDateFormat;

/**
 * inmobi sdk implementation
 */
public class InMobiFactory extends BaseAdFactory {

    boolean debug = false;
    String TAG = "InMobiFactory";

    /**
     * debug is read from p[0] only when p has at least two entries. A non-Boolean value is caught
     * and debug stays false.
     */
    public InMobiFactory(Context ctxRef, AdType adType, Object[] p) {
        super(ctxRef, adType);
        if (p != null && p.length > 1) {
            try {
                debug = (Boolean) p[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getContext() must be an Activity for the cast. The banner uses key [0] through
     * getKey(AdType.BANNER).
     */
    @Override
    public Ad generateBannerAd() {
        // Create an ad view
        IMAdView inmobiAdview = new IMAdView((Activity) getContext(), IMAdView.INMOBI_AD_UNIT_320X50, getKey(AdType.BANNER));

        inmobiAdview.setRefreshInterval(-1);

        // Set the required fields in AdRequest instance

        IMAdRequest request = new IMAdRequest();
        // Test mode is hard-set to false, so every request is a live request.
        boolean isTestMode = false;

        request.setTestMode(isTestMode);

        // Call loadNewAd.

        inmobiAdview.setIMAdRequest(request);
        // The listener is set before loadNewAd so the first result is delivered to it.
        inmobiAdview.setIMAdListener(new BannerAdListener());
        inmobiAdview.loadNewAd();

        return new InMobiAd(inmobiAdview, adType);
    }

    /**
     * Returns null after destroy() once times >= maxTimes on today's date; for example, times 5
     * with the default maxTimes 5 is capped. Otherwise it returns an InMobiAd wrapping an
     * interstitial that is already loading.
     */
    @Override
    protected Ad generatePopupAd() {


        SharedPreferences share = getContext().getSharedPreferences("inmobi", Context.MODE_PRIVATE);
        String date = share.getString("showDate", "");
        int times = share.getInt("showTimes", 0);
        int maxTimes = share.getInt("showMaxTimes", 5);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = simpleDate.format(Utils.getTime());
        if (nowDate.equals(date) && times > maxTimes - 1) {
            destroy();
            return null;
        } else {
            // The FULLSCREEN type resolves to key [1], the same key POPUP would use.
            IMAdInterstitial interstitial = new IMAdInterstitial((Activity) getContext(), getKey(AdType.FULLSCREEN));
            interstitial.setIMAdInterstitialListener(new InterstitialListener());
            interstitial.loadNewAd();
            return new InMobiAd(interstitial, adType);
        }

    }

    /**
     * Returns null for ad types other than BANNER, POPUP and FULLSCREEN. A short key array throws
     * NordetixException.
     */
    private String getKey(AdType adType) {
        try {
            String key = null;
            String[] k = SdkEnum.INMOBI.getKeys();
            if (adType == AdType.BANNER) {
                key = k[0];
            } else if (adType == AdType.POPUP || adType == AdType.FULLSCREEN) {
                key = k[1];
            }
            return key;

        } catch (Exception e) {
            Logger.e(TAG, "Get Inmobi key Error!", e);
            throw new NordetixException(e);
        }

    }

    // every InMobi error is reported as a network error
    private ErrorCode parseErrorCode(IMAdRequest.ErrorCode code) {
        return ErrorCode.AD_NETWORK_ERROR;
    }

    /**
     * Only request failure and completion report back; the other callbacks do nothing.
     */
    private class BannerAdListener implements IMAdListener {

        @Override
        public void onShowAdScreen(IMAdView adView) {

        }

        @Override
        public void onDismissAdScreen(IMAdView adView) {
        }

        /**
         * The raw errorCode is logged, but the factory receives the mapped AD_NETWORK_ERROR.
         */
        @Override
        public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode) {
            Logger.d("InMobiAndroidSDK_3.6.1", "InMobiAd onAdRequestFailed, adView: " + adView + " ,errorCode: " + errorCode, null);
            notifyBadView(parseErrorCode(errorCode));

        }

        @Override
        public void onAdRequestCompleted(IMAdView adView) {
            Logger.d("InMobiAndroidSDK_3.6.1", "InMobiAd onAdRequestCompleted, adView: " + adView, null);
            notifyShowView();

        }

        @Override
        public void onLeaveApplication(IMAdView adView) {
        }
    }

    /**
     * Load results are reported here, while the actual display happens later in
     * InMobiAd.showPopupAd.
     */
    private class InterstitialListener implements IMAdInterstitialListener {

        @Override
        public void onShowAdScreen(IMAdInterstitial adInterstitial) {
        }

        @Override
        public void onDismissAdScreen(IMAdInterstitial adInterstitial) {
        }

        @Override
        public void onAdRequestFailed(IMAdInterstitial adInterstitial, IMAdRequest.ErrorCode errorCode) {
            Logger.d("InMobiAndroidSDK_3.6.1", "InMobiAd onAdRequestFailed, adInterstitial: " + adInterstitial + " ,errorCode: " + errorCode, null);
            notifyBadView(parseErrorCode(errorCode));

        }

        @Override
        public void onAdRequestLoaded(IMAdInterstitial adInterstitial) {
            Logger.d("InMobiAndroidSDK_3.6.1", "InMobiAd onAdRequestLoaded, adInterstitial: " + adInterstitial, null);
            // A loaded interstitial counts as shown only if its state is READY; any other state is
            // reported as AD_NO_FILL.
            if (adInterstitial.getState() == IMAdInterstitial.State.READY) {

                notifyShowView();
            } else {
                notifyBadView(ErrorCode.AD_NO_FILL);
            }

        }

        @Override
        public void onLeaveApplication(IMAdInterstitial adInterstitial) {
        }
    }

    /**
     * The view is an IMAdView for banners or an IMAdInterstitial for popups. Each override casts
     * to the type its ad kind was built with.
     */
    class InMobiAd extends Ad {

        public InMobiAd(Object view, AdType adType) {
            super(view, SdkEnum.INMOBI.getSdkCode(), adType, InMobiFactory.this.getContext());
        }

        @Override
        public void showBannerAd() {
            super.showBannerAd();
        }

        /**
         * Calls show() on the interstitial after the base class has handled the popup.
         */
        @Override
        protected void showPopupAd() {
            super.showPopupAd();

            ((IMAdInterstitial) view).show();

        }

        /**
         * Stops loading and clears the listener, so callbacks arriving after destruction do not
         * reach the factory. This override does not call super.destroyBannerAd().
         */
        @Override
        protected void destroyBannerAd() {

            Logger.i(TAG, "destroy banner Ad", null);

            ((IMAdView) view).stopLoading();
            ((IMAdView) view).setIMAdListener(null);

        }

        /**
         * Mirrors the banner teardown for the interstitial, after the base popup teardown has run.
         */
        @Override
        protected void destroyPopupAd() {
            super.destroyPopupAd();
            Logger.i(TAG, "destroy popup Ad", null);

            ((IMAdInterstitial) view).stopLoading();
            ((IMAdInterstitial) view).setIMAdInterstitialListener(null);

        }

        /**
         * Refreshing is halted by stopping the current load on the banner view.
         */
        @Override
        protected void stopRefreshingBannerAd() {
            super.stopRefreshingBannerAd();

            ((IMAdView) view).stopLoading();
        }
    }
}
