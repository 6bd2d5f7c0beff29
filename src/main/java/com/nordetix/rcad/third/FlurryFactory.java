/*
 * Adapts the Flurry ads SDK to the BaseAdFactory popup flow. generatePopupAd checks a daily show
 * cap stored in the "flurry" SharedPreferences file. If the cap is reached it destroys the
 * factory; otherwise it starts a Flurry session and requests a fullscreen ad with a fresh
 * FlurryListener. The listener reports a show at most once, on the first close or click, and
 * reports each failure as a bad view. FlurryAd displays the ad space again when it is shown.
 */
package com.nordetix.rcad.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAgent;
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
 * Flurry implement
 */
public class FlurryFactory extends BaseAdFactory {
    final String TAG = "FlurryFactory";
    boolean debug = false;
    /**
     * debug is taken from p[0] when p has at least one entry. A non-Boolean value is caught and
     * debug stays false.
     */
    public FlurryFactory(Context ctxRef, AdType adType, Object[] p) {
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
     * Returns null after destroy() when capped; otherwise returns a FlurryAd that holds no view.
     */
    @Override
    protected Ad generatePopupAd() {
        SharedPreferences share = getContext().getSharedPreferences("flurry", Context.MODE_PRIVATE);
        String date = share.getString("showDate", "");
        int times = share.getInt("showTimes", 0);
        int maxTimes = share.getInt("showMaxTimes", 5);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = simpleDate.format(Utils.getTime());
        // This means times >= maxTimes on today's date. With the default maxTimes 5, the fifth
        // stored show today blocks further requests.
        if (nowDate.equals(date) && times > maxTimes - 1) {
            destroy();
            return null;
        } else {
            // The ad space and the app key come from keys [1] and [0] of the FLURRY key set.
            String adSpace = getAdSpace();
            FlurryAgent.onStartSession(getContext(), getAppKey());
            FlurryAgent.initializeAds(getContext());
            FrameLayout container = new FrameLayout(getContext());
            // The listener is set before getAd so that callbacks for this request reach a new
            // instance, whose show flag starts false.
            FlurryAgent.setAdListener(new FlurryListener());
            // The container is a new, detached FrameLayout that is not kept, and the returned ad
            // does not receive it.
            FlurryAgent.getAd(getContext(), adSpace, container, FlurryAdSize.FULLSCREEN, 10000);
            return new FlurryAd(null, adType);
        }
    }

    /**
     * Uses key [0]. Any failure, including a key array that is too short, is logged and rethrown
     * as NordetixException.
     */
    private String getAppKey() {
        try {
            return SdkEnum.FLURRY.getKeys()[0];
        } catch (Exception e) {
            Logger.e(TAG, "Get Flurry key Error!", e);
            throw new NordetixException(e);
        }
    }

    /**
     * Uses key [1]. Failures are handled the same way as in getAppKey.
     */
    private String getAdSpace() {
        try {
            return SdkEnum.FLURRY.getKeys()[1];
        } catch (Exception e) {
            Logger.e(TAG, "Get Flurry key Error!", e);
            throw new NordetixException(e);
        }
    }

    /**
     * The three-argument constructor stores a container. The two-argument one used by
     * generatePopupAd leaves container null, and that null is what showPopupAd passes to
     * displayAd.
     */
    class FlurryAd extends Ad {
        private ViewGroup container;
        public FlurryAd(Object view, AdType adType, ViewGroup container) {
            super(view, SdkEnum.FLURRY.getSdkCode(), adType, FlurryFactory.this.getContext());
            this.container = container;
        }

        public FlurryAd(Object view, AdType adType) {
            super(view, SdkEnum.FLURRY.getSdkCode(), adType, FlurryFactory.this.getContext());
        }

        /**
         * The ad space is looked up again from the keys rather than taken from the earlier
         * request.
         */
        @Override
        protected void showPopupAd() {
            super.showPopupAd();
            FlurryAgent.displayAd(getContext(), getAdSpace(), container);
        }

        @Override
        protected void destroyPopupAd() {
            super.destroyPopupAd();
        }
    }

    /**
     * One instance is created per generatePopupAd call, so the show flag covers a single ad
     * request.
     */
    class FlurryListener implements FlurryAdListener {
        // whether notifyShowView has already been sent for this ad
        private boolean show;

        @Override
        public void spaceDidReceiveAd(String adSpace) {
            Logger.d(TAG, "spaceDidReceiveAd " + adSpace, null);
        }

        @Override
        public void spaceDidFailToReceiveAd(String adSpace) {
            Logger.d(TAG, "spaceDidFailToReceiveAd " + adSpace, null);

            notifyBadView(ErrorCode.AD_UNKONWN_ERROR);

        }

        /**
         * Returning false tells Flurry not to display the ad from this callback.
         */
        @Override
        public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
            Logger.d(TAG, "shouldDisplayAd " + adSpace, null);

            return false;
        }

        @Override
        public void onRenderFailed(String adSpace) {
            Logger.d(TAG, "onRenderFailed " + adSpace, null);

        }

        @Override
        public void onApplicationExit(String adSpace) {
            Logger.d(TAG, "onApplicationExit " + adSpace, null);

        }

        @Override
        public void onAdOpened(String adSpace) {
            Logger.d(TAG, "onAdOpened " + adSpace, null);

        }

        /**
         * If the ad closes before any click, the show event is reported here, so it is still sent
         * exactly once.
         */
        @Override
        public void onAdClosed(String adSpace) {
            Logger.d(TAG, "onAdClosed " + adSpace, null);
            if (!show) {
                notifyShowView();
                show = true;
            }
        }

        /**
         * Sends the show event first if it has not gone out yet, so a click is never reported
         * without a show.
         */
        @Override
        public void onAdClicked(String adSpace) {
            Logger.d(TAG, "onAdClicked " + adSpace, null);
            if (!show) {
                notifyShowView();
                show = true;
            }
            notifyAdClick();
        }
    }
}
