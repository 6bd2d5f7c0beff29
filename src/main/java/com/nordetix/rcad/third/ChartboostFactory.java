/*
 * Adapts the Chartboost SDK to the BaseAdFactory popup flow. generatePopupAd first checks a daily
 * show cap kept in the "inmobi" SharedPreferences file; when the cap is reached it calls
 * RcAd.exit(). Otherwise it starts a session on the shared Chartboost instance and requests an
 * interstitial. Results come back through chartBoostDelegate, which turns SDK callbacks into
 * notifyShowView or notifyBadView. ChartboostAd later pairs the onStart made here with an onStop
 * when the ad is destroyed.
 */
package com.nordetix.rcad.third;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.nordetix.rcad.RcAd;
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
 * chartboost implements
 */
public class ChartboostFactory extends BaseAdFactory {
    static String TAG = "ChartboostDelegate";
    boolean debug = false;

    /**
     * debug is read from p[0] only when p has at least two entries. A non-Boolean p[0] throws a
     * ClassCastException, which is caught and printed, so debug stays false.
     */
    public ChartboostFactory(Context ctxRef, AdType adType, Object[] p) {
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
     * Passed to cb.onCreate in generatePopupAd. Only the display and load-failure callbacks report
     * back to the factory; the others just log, return true, or re-cache.
     */
    private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

        // The show event is reported when the SDK asks for permission to display, not after the ad
        // is on screen. Returning true lets the display go ahead.
        @Override
        public boolean shouldDisplayInterstitial(String location) {

            Logger.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
            notifyShowView();
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {

            Logger.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");

            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {

            Logger.i(TAG, "INTERSTITIAL '" + location + "' CACHED");
        }

        // Any interstitial load failure is reported with the generic unknown-error code, because
        // this callback carries no cause.
        @Override
        public void didFailToLoadInterstitial(String location) {

            Logger.i(TAG, "INTERSTITIAL '" + location + "' REQUEST FAILED");
            notifyBadView(ErrorCode.AD_UNKONWN_ERROR);
        }

        /*
         * Re-caches the interstitial for this location once it has been dismissed.
         */
        @Override
        public void didDismissInterstitial(String location) {

            try {
                Chartboost cb = Chartboost.sharedChartboost();
                cb.cacheInterstitial(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i(TAG, "INTERSTITIAL '" + location + "' DISMISSED");
        }

        @Override
        public void didCloseInterstitial(String location) {

            Logger.i(TAG, "INSTERSTITIAL '" + location + "' CLOSED");
        }

        @Override
        public void didClickInterstitial(String location) {

            Logger.i(TAG, "DID CLICK INTERSTITIAL '" + location + "'");
        }

        @Override
        public void didShowInterstitial(String location) {

            Logger.i(TAG, "INTERSTITIAL '" + location + "' SHOWN");
        }

        @Override
        public boolean shouldDisplayLoadingViewForMoreApps() {

            Logger.i(TAG, "INTERSTITIAL shouldDisplayLoadingViewForMoreApps");

            return true;
        }

        @Override
        public boolean shouldRequestMoreApps() {

            Logger.i(TAG, "INTERSTITIAL shouldRequestMoreApps");

            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps() {

            Logger.i(TAG, "SHOULD DISPLAY MORE APPS?");

            return true;
        }

        @Override
        public void didFailToLoadMoreApps() {

            Logger.i(TAG, "MORE APPS REQUEST FAILED");
        }

        @Override
        public void didCacheMoreApps() {

            Logger.i(TAG, "MORE APPS CACHED");
        }

        @Override
        public void didDismissMoreApps() {

            Logger.i(TAG, "MORE APPS DISMISSED");
        }

        @Override
        public void didCloseMoreApps() {

            Logger.i(TAG, "MORE APPS CLOSED");
        }

        @Override
        public void didClickMoreApps() {

            Logger.i(TAG, "MORE APPS CLICKED");
        }

        @Override
        public void didShowMoreApps() {

            Logger.i(TAG, "MORE APPS SHOWED");
        }

        // Returning true allows interstitial requests in the app's first session as well.
        @Override
        public boolean shouldRequestInterstitialsInFirstSession() {

            return true;
        }

    };

    /**
     * Key order is [0] app id and [1] app signature. Any lookup failure is rethrown as
     * NordetixException.
     */
    private String[] getKeys() {
        try {
            return SdkEnum.CHARTBOOST.getKeys();

        } catch (Exception e) {
            Logger.e(TAG, "Get Admob key Error !", e);
            throw new NordetixException(e);
        }

    }

    /**
     * Returns null when the daily cap is hit, and a ChartboostAd wrapping the shared Chartboost
     * instance otherwise.
     */
    @Override
    protected Ad generatePopupAd() {
        Ad ad = null;
        Logger.i(TAG, "generatePopupAd", null);

        // channel control protect
        SharedPreferences share = getContext().getSharedPreferences("inmobi", Context.MODE_PRIVATE);
        String date = share.getString("showDate", "");
        int times = share.getInt("showTimes", 0);
        int maxTimes = share.getInt("showMaxTimes", 5);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = simpleDate.format(Utils.getTime());
        // The cap applies only when the stored showDate equals today's yyyy-MM-dd date and times
        // >= maxTimes. For example, with the default maxTimes 5, times 5 on today's date takes
        // this branch, while times 5 with an earlier date does not. Here the cap exits the whole
        // RcAd rather than just destroying this factory.
        if (nowDate.equals(date) && times > maxTimes - 1) {
            RcAd.exit();
        } else {

            // onCreate must run before startSession and showInterstitial, because it hands the SDK
            // the app id, signature and delegate. The display is requested right here, so the
            // returned ad's showPopupAd has nothing left to do.
            Chartboost cb = Chartboost.sharedChartboost();
            String[] keys = getKeys();
            final String appId = keys[0];
            final String appSignature = keys[1];
            // getContext() must be an Activity, or this cast throws ClassCastException.
            cb.onCreate((Activity) getContext(), appId, appSignature, chartBoostDelegate);
            cb.startSession();
            cb.showInterstitial();
            cb.onStart((Activity) getContext());
            ad = new ChartboostAd(cb, adType);
        }
        return ad;
    }

    /**
     * Wraps the shared Chartboost singleton as its view.
     */
    class ChartboostAd extends Ad {
        public ChartboostAd(Object view, AdType adType) {
            super(view, SdkEnum.CHARTBOOST.getSdkCode(), adType, ChartboostFactory.this.getContext());
        }

        @Override
        protected void showPopupAd() {
            Logger.i(TAG, "[showPopupAd] ChartboostAd show popup Ad,do nothing.", null);
        }

        /**
         * Calls onStop on the same shared instance and Activity that received onStart in
         * generatePopupAd.
         */
        @Override
        protected void destroyPopupAd() {
            super.destroyPopupAd();
            Logger.i(TAG, "[destroyPopupAd] ChartboostAd destroy popup Ad.", null);
            Chartboost cb = Chartboost.sharedChartboost();
            cb.onStop((Activity) getContext());
        }
    }

}
