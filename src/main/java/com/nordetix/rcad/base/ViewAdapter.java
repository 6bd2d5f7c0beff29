/*
 * Picks the next ad platform for one ad type, builds its Ad through an AbsAdFactory, and passes
 * the platform's asynchronous success or failure to an AdWrapperCallback while recording request,
 * jump and click statistics. Each public fetch first detaches the previous AdRequestListener by
 * clearing its callback, then creates a fresh listener holding the adapter's current callback.
 * That listener pulls SdkBean entries from a queue that RefreshedSessionManager keeps per ad type,
 * or falls back to a skip platform or the default platform, and stores the chosen wrapper. Factory
 * results then arrive on that listener, wait until a wrapper is stored, and are forwarded only
 * when they match it. setAdRequestCallback must run before a fetch, because each listener takes
 * the callback held at its creation.
 */
package com.nordetix.rcad.base;

import android.content.Context;

import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.AdWrapper;
import com.nordetix.rcad.bean.AdWrapper.AdState;
import com.nordetix.rcad.bean.SdkBean;
import com.nordetix.rcad.bean.WrappedError;
import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.listener.AdRequestCallback;
import com.nordetix.rcad.statics.StaticsManager;
import com.nordetix.rcad.statics.StaticsManager.StaticsBean;
import com.nordetix.rcad.statics.StaticsManager.StaticsBeanExt;
import com.nordetix.rcad.util.Logger;

import java.util.Queue;

/**
 * 
 * @Description: 广告适配器 <br/>
 */
public class ViewAdapter {
    private static String TAG = "ViewAdapter";

    private final Context context;
    private final AdType adType;
    private String label;
    /**
     * The only constructor always overwrites this initial value with its isDebug argument.
     */
    private boolean debug = GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG;
    /**
     * Handed to each new listener when it is created, so replacing it affects only later fetches
     * and not the request already running.
     */
    private AdWrapperCallback wc;
    /**
     * The listener of the latest fetch; it is the only one that may still hold a callback, because
     * every fetch clears the previous one first.
     */
    private AdRequestListener adListener;

    /**
     * 
     * @Description: 初始化适配器
     * @param context
     * @param adType
     * @param isDebug
     */
    public ViewAdapter(Context context, AdType adType, boolean isDebug) {
        this.context = context;
        this.adType = adType;
        this.debug = isDebug;
    }

    /**
     * 
     * @Description: 同类型的广告拆分为多块广告 只要设置不同的Label
     * @param label
     */
    public void setLabel(String label) {
        // The label is passed only to factories of the host SDK and is written into every
        // statistics record.
        this.label = label;
    }

    public void setAdRequestCallback(AdWrapperCallback listener) {
        this.wc = listener;
    }

    /**
     * Clearing the old listener's callback makes any late result from its factory fail the wc !=
     * null check in onReceiveAd or onFailToReceiveAd, so an abandoned request can no longer reach
     * the caller. The listener itself stays attached to its factory.
     */
    private void tryStopNotifying() {
        if (adListener != null) {
            adListener.setCallback(null);
        }
        adListener = null;
    }

    /**
     * 
     * @Description:获取下一个
     * @param faildAd
     * @return AdWrapper
     */
    public AdWrapper getNextAd(AdWrapper faildAd) {
        // The listener stores its chosen wrapper before this method returns, and factory results
        // that arrive earlier block in getAdWrapper until it does.
        tryStopNotifying();
        AdRequestListener listener = new AdRequestListener(this, debug);
        listener.setCallback(this.wc);
        AdWrapper result = listener.getNextAd(faildAd);
        this.adListener = listener;
        return result;
    }

    /**
     * 
     * @Description:获取默认广告
     * @return AdWrapper
     */
    public AdWrapper getDefaultAd() {
        tryStopNotifying();
        AdRequestListener listener = new AdRequestListener(this, debug);
        listener.setCallback(this.wc);
        AdWrapper result = listener.getDefaultAd();
        this.adListener = listener;
        return result;
    }

    /**
     * <廣告入口><br/>
     */
    public AdWrapper getNextAd() {
        tryStopNotifying();
        AdRequestListener listener = new AdRequestListener(this, debug);
        listener.setCallback(this.wc);
        AdWrapper result = listener.getNextAd();
        this.adListener = listener;
        return result;
    }

    /**
     * Consumes the head of the shared queue only when its SDK code equals code. For example, with
     * queue [3, 5] and code 3 the 3 is removed and true is returned, so the next getNextAd()
     * starts at 5. A null or empty queue, or a different head, leaves the queue unchanged and
     * returns false.
     */
    public boolean checkNextSame(int code) {
        Queue<SdkBean> result = getSharedSdks();
        if (result != null) {
            SdkBean bean = result.peek();
            if (bean != null && bean.getSdkCode() == code) {
                result.poll();
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @Description:检查是否与下一个平台一致
     * @param code
     * @param faildAd
     * @return true 为一致
     */
    public boolean checkNextSame(int code, AdWrapper faildAd) {
        // faildAd must be non-null. For a NORMAL ad only its skip platform is compared and the
        // queue is untouched; for JUMP and all other states the queue check runs and may remove
        // the head.
        AdState state = faildAd.getAdState();
        if (state == AdState.NORMAL) {
            return code == faildAd.getSkipSdk();
        } else if (state == AdState.JUMP) {
            return checkNextSame(code);
        } else {
            return checkNextSame(code);
        }
    }

    private Queue<SdkBean> getSharedSdks() {
        // The queue is looked up again on every call, and polling what is returned removes entries
        // from the object the manager hands out for this ad type.
        RefreshedSessionManager rsm = RefreshedSessionManager.getInstance(context);
        return rsm.getSharedSdks(adType);
    }

    /**
     * Only stops the current listener from notifying; the callback field and the platform queue
     * are left as they are.
     */
    public void destroy() {
        Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "Destroy ViewAdapter ", null);
        tryStopNotifying();
    }

    /**
     * 广告请求回调
     */
    private class AdRequestListener implements AdRequestCallback {
        /**
         * Holds the enclosing adapter explicitly; context, adType, label and debug are read
         * through it when factories and statistics beans are built.
         */
        private ViewAdapter va;
        private boolean debug;

        public AdRequestListener(ViewAdapter va, boolean debug) {
            this.va = va;
            this.debug = debug;
        }

        private AdWrapperCallback wc;

        public void setCallback(AdWrapperCallback listener) {
            this.wc = listener;
        }

        /**
         * Wrapper chosen by the latest fetch on this listener; it stays null until a fetch stores
         * a non-null result, and callbacks wait on it.
         */
        private AdWrapper adWrapper;

        /**
         * 获取接下来的广告
         * 
         * @return
         */
        public AdWrapper getNextAd() {
            // Recursive: when neither the polled platform nor its skip platform can build this ad
            // type, that entry is already consumed and the next one is tried, until a wrapper is
            // built or the queue runs empty, which gives null.
            if (va == null) {
                return null;
            }
            AdWrapper adWrapper = null;
            Queue<SdkBean> sdks = va.getSharedSdks();
            if (sdks != null) {
                SdkBean bean = sdks.poll();
                if (bean != null) {
                    // Counted after the poll, so a queue of 3 entries yields a remaining count of
                    // 2 for the wrapper built from the first.
                    int remained = sdks.size();
                    adWrapper = newAd(bean);
                    // 剩余的平台数量
                    if (adWrapper != null) {
                        adWrapper.setRemainedAd(remained);
                    } else {
                        // 若取当前block下一个平台为空，则达下一个block
                        adWrapper = getNextAd();
                        if (debug) {
                            Logger.d(TAG, String.format("Next Platform is null,so get another ：%s", adWrapper), null);
                        }
                    }
                }
            }
            setAdWrapper(adWrapper);
            return adWrapper;
        }

        /**
         * 获取接下来的广告
         * 
         * @param lastRequest
         * @return
         */
        public AdWrapper getNextAd(AdWrapper lastRequest) {
            if (va == null) {
                return null;
            }
            AdWrapper adWrapper = null;
            // lastRequest must be non-null. The state of the failed ad chooses the route: NORMAL
            // tries its own skip platform first, while JUMP and all others move on to the queue.
            AdState state = lastRequest.getAdState();
            if (state == AdState.NORMAL) {
                // 如果当前状态为正常的trump，先跳转到平台
                // 如果跳转平台不支持此种类型的广告
                // 取下一个
                int skipSdk = lastRequest.getSkipSdk();
                // A skip code of -1 is replaced by the host SDK's code, so the jump then goes to
                // the host platform.
                if (skipSdk == -1) {
                    skipSdk = SdkEnum.getHostSdk().getSdkCode();
                }
                AbsAdFactory factory = newFactory(skipSdk, this);
                Ad ad = factory.generateAd();
                if (ad != null) {
                    adWrapper = new AdWrapper(ad);
                    // The failed platform's code and its measured time are copied onto the jump
                    // wrapper, because getStaticsBeanExt reads them to report the previous SDK and
                    // its runtime; play time and task carry over unchanged.
                    adWrapper.setAdState(AdState.JUMP);
                    adWrapper.setPlayTime(lastRequest.getPlayTime());
                    adWrapper.setTaskId(lastRequest.getTaskId());
                    adWrapper.setTaskName(lastRequest.getTaskName());
                    adWrapper.setLastSdk(lastRequest.getAd().getSdkCode());
                    adWrapper.setLastSdkConsumedTime(lastRequest.getReqConsumedTime());
                    try {
                        Logger.i(TAG, String.format("%s失败(耗时：%d)，获取失败跳转平台%s(adTpye:%s)",
                                SdkEnum.getSdkEnum(lastRequest.getAd().getSdkCode()), lastRequest.getReqConsumedTime(),
                                SdkEnum.getSdkEnum(skipSdk), va.adType), null);
                    } catch (Exception e) {
                        Logger.e(TAG, "getNextAd(AdWrapper) error!", e);
                    }
                } else {
                    // 跳转平台不支持该广告类型
                    try {
                        Logger.d(
                                TAG,
                                String.format("%s (jump ad)do not support %s ad,so try to get next platform !",
                                        SdkEnum.getSdkEnum(skipSdk), va.adType), null);
                        // The skip platform cannot build this ad type, so the fallback is the next
                        // entry in the shared queue.
                        adWrapper = getNextAd();
                        Logger.d(TAG, String.format("Next platform：%s", adWrapper), null);
                    } catch (Exception e) {
                        Logger.e(TAG, "getNextAd(AdWrapper) error!", e);
                    }
                }
            } else if (state == AdState.JUMP) {
                // An ad that already came from a jump does not jump again; the next queued
                // platform is taken instead.
                Queue<SdkBean> sdks = va.getSharedSdks();
                SdkBean bean = sdks.poll();
                if (bean != null) {
                    int remained = sdks.size();
                    adWrapper = newAd(bean);
                    // 剩余的平台数量
                    if (adWrapper != null) {
                        adWrapper.setRemainedAd(remained);
                    } else {
                        adWrapper = getNextAd();
                    }
                }
            } else {
                // Any other state, such as a default ad, is treated like a fresh start from the
                // queue.
                Queue<SdkBean> sdks = va.getSharedSdks();
                if (sdks != null) {
                    SdkBean bean = sdks.poll();
                    if (bean != null) {
                        int remained = sdks.size();
                        adWrapper = newAd(bean);
                        // 剩余的平台数量
                        if (adWrapper != null) {
                            adWrapper.setRemainedAd(remained);
                        } else {
                            adWrapper = getNextAd();
                        }
                    }
                }

            }
            setAdWrapper(adWrapper);
            return adWrapper;
        }

        public AdWrapper getDefaultAd() {
            if (va == null) {
                return null;
            }
            // Unlike the fetches from the queue, this path never falls back: when the default
            // platform cannot build the ad, null is stored and returned.
            AdWrapper adWrapper = newDefaultAd();
            setAdWrapper(adWrapper);
            return adWrapper;
        }

        private AdWrapper newDefaultAd() {
            AdWrapper adWrapper = null;
            try {
                // The default platform's code comes from the session manager for this ad type. The
                // wrapper gets Integer.MAX_VALUE as play time, task id 0 and a fixed task name,
                // and any exception is logged and yields null.
                RefreshedSessionManager rm = RefreshedSessionManager.getInstance();
                AdType adType = va.adType;
                int sdkCode = rm.getDefaultAd(adType);
                SdkEnum.getSdkEnum(sdkCode);
                AbsAdFactory factory = newFactory(sdkCode, this);
                Ad ad = factory.generateAd();
                if (ad != null) {
                    adWrapper = new AdWrapper(ad);
                    adWrapper.setAdState(AdState.DEFAULT);
                    adWrapper.setPlayTime(Integer.MAX_VALUE);
                    adWrapper.setTaskId(0);
                    adWrapper.setTaskName("Default task");
                } else {
                    Logger.d(TAG, String.format("%s do not support %s ad!", "Default ad", adType), null);
                }
            } catch (Exception e) {
                Logger.e(TAG, "newDefaultAd error!", e);
            }
            return adWrapper;
        }

        // 重新获取广告
        private AdWrapper newAd(SdkBean bean) {
            AdWrapper adWrapper = null;
            AbsAdFactory factory = newFactory(bean.getSdkCode(), this);
            Ad ad = factory.generateAd();
            if (ad != null) {
                adWrapper = new AdWrapper(ad);
                adWrapper.setPlayTime(bean.getShowTime());
                adWrapper.setTaskId(bean.getTaskId());
                adWrapper.setTaskName(bean.getTaskName());
                // The skip platform is copied so that a later NORMAL failure of this ad knows
                // where to jump in getNextAd(AdWrapper).
                adWrapper.setSkipSdk(bean.getSkipSdk());
            } else {
                try {
                    // 如果该不支持该sdk,获取跳转的sdk
                    Logger.d(TAG, String.format("%s do not support %s ad,so try jump platform !",
                            bean.getSdkString(), this.va.adType), null);
                    factory = newFactory(bean.getSkipSdk(), this);
                    ad = factory.generateAd();
                    if (ad != null) {
                        adWrapper = new AdWrapper(ad);
                        adWrapper.setPlayTime(bean.getShowTime());
                        adWrapper.setTaskId(bean.getTaskId());
                        adWrapper.setTaskName(bean.getTaskName());
                        adWrapper.setSkipSdk(bean.getSkipSdk());
                        adWrapper.setAdState(AdState.JUMP);
                        // The queued platform was never requested, so it took no time.
                        adWrapper.setLastSdk(bean.getSdkCode());
                        adWrapper.setLastSdkConsumedTime(0);
                        Logger.d(TAG, String.format("Jump Ad:%s", SdkEnum.getSdkEnum(bean.getSkipSdk())), null);
                    } else {
                        Logger.d(
                                TAG,
                                String.format("%s(jump ad) alse do not support %s ad !",
                                        SdkEnum.getSdkEnum(bean.getSkipSdk()), this.va.adType), null);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "newAd error! ", e);
                }
            }
            return adWrapper;
        }

        /**
         * Host SDK factories also get the adapter's label; other SDKs get the same arguments
         * without it. The listener is registered on every factory, so that factory's results come
         * back to this listener.
         */
        protected AbsAdFactory newFactory(int sdkCode, AdRequestListener listener) {
            SdkEnum sdk = SdkEnum.getSdkEnum(sdkCode);
            AbsAdFactory factory = null;
            if (SdkEnum.getHostSdk().getSdkCode() == sdkCode) {
                // load host sdk
                factory = AdFactoryHelper.getFactory(va.context, sdk, va.adType, va.label, va.debug);
            } else {
                // load other sdk
                factory = AdFactoryHelper.getFactory(va.context, sdk, va.adType, va.debug);
            }
            factory.setAdListerner(listener);
            return factory;
        }

        /**
         * notifyAll wakes callbacks blocked in getAdWrapper. Storing null wakes them too, but they
         * go back to waiting.
         */
        private void setAdWrapper(AdWrapper adWrapper) {
            synchronized (this) {
                this.adWrapper = adWrapper;
                this.notifyAll();
            }
        }

        /**
         * Blocks until a non-null wrapper is stored. An InterruptedException is swallowed and the
         * loop keeps waiting, so an interrupt does not end the wait.
         */
        private AdWrapper getAdWrapper() {
            synchronized (this) {
                while (adWrapper == null) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            return adWrapper;
        }

        /**
         * 统计请求结果
         * 
         * @param ad
         * @return
         */
        StaticsBean getStaticsBean(AdWrapper ad, WrappedError... errorCode) {
            // retCode is 0 with no error and 1 otherwise, and only the first error's message is
            // kept. For example, one WrappedError gives retCode 1 and that error's text. plmKey is
            // the lower-cased SdkEnum name of the platform that built the ad.
            ViewAdapter va = this.va;
            int convergence = ad.getAd().getNotifyingTimes();
            int type = ad.getAd().getSdkCode();
            StaticsBean staticsBean = new StaticsBean();
            staticsBean.setAdType(va.adType);
            staticsBean.setErrorText((errorCode == null || errorCode.length == 0) ? null : errorCode[0].getErrorMsg());
            staticsBean.setLabel(va.label);
            staticsBean.setPlmKey(SdkEnum.getSdkEnum(type).name().toLowerCase());
            staticsBean.setRetCode((errorCode == null || errorCode.length == 0) ? 0 : 1);
            staticsBean.setRequestTime(ad.getFirstRequestTimeAt());
            staticsBean.setRuntime(ad.getReqConsumedTime());
            staticsBean.setTaskId(ad.getTaskId());
            return staticsBean;
        }

        /**
         * 统计跳转结果
         * 
         * @param ad
         * @param errorCode
         * @return
         */
        StaticsBeanExt getStaticsBeanExt(AdWrapper ad, WrappedError... errorCode) {
            // Adds to the request fields the previous platform and its runtime, taken from lastSdk
            // and lastSdkConsumedTime. These are the failed request's time on the NORMAL-to-jump
            // path and 0 when newAd itself jumped.
            ViewAdapter va = this.va;
            int type = ad.getAd().getSdkCode();
            StaticsBeanExt staticsBean = new StaticsBeanExt();
            staticsBean.setAdType(va.adType);
            staticsBean.setErrorText((errorCode == null || errorCode.length == 0) ? null : errorCode[0].getErrorMsg());
            staticsBean.setLabel(va.label);
            staticsBean.setPlmKey(SdkEnum.getSdkEnum(type).name().toLowerCase());
            staticsBean.setPreviousSdk(SdkEnum.getSdkEnum(ad.getLastSdk()).name().toLowerCase());
            staticsBean.setRetCode((errorCode == null || errorCode.length == 0) ? 0 : 1);
            staticsBean.setRequestTime(ad.getFirstRequestTimeAt());
            staticsBean.setRuntime(ad.getReqConsumedTime());
            staticsBean.setPreviousSdkRuntime(ad.getLastSdkConsumedTime());
            staticsBean.setTaskId(ad.getTaskId());
            return staticsBean;
        }

        @Override
        public void onRequestAd() {

        }

        @Override
        public void onReceiveAd(Ad ad) {
            if (va == null) {
                return;
            }
            try {
                if (this.debug) {
                    Logger.i(TAG, "广告接收成功 :" + SdkEnum.getSdkEnum(ad.getSdkCode()) + " Notifying Times:" + ad.getNotifyingTimes(), null);
                }
                AdWrapper adWrapper = getAdWrapper();
                int times = ad.getNotifyingTimes();
                // Later notifications for the same Ad keep the value set by the first one.
                if (times == 1) {
                    // 只有第一次请求才记录耗时
                    adWrapper.setReqConsumedTime(System.currentTimeMillis() - adWrapper.getFirstRequestTimeAt());
                }
                if (this.debug) {
                    Logger.i(TAG, "onReceiveAd>> The same ad ?" + (getAdWrapper().getAd() == ad), null);
                }
                // 当前请求任务已经完成且与返回的Ad不一致，则不予处理
                if (wc != null && getAdWrapper().getAd() == ad) {
                    // The callback is cleared right after it is called, so each listener forwards
                    // at most one result and counts the request only once; the jump record is
                    // added only for wrappers in the JUMP state.
                    wc.onReceiveAd(adWrapper);
                    wc = null;
                    // 统计请求情况
                    StaticsBean b = getStaticsBean(adWrapper);
                    StaticsManager.getInstance(context).countRequest(b);

                    if (adWrapper.getAdState() == AdState.JUMP) {
                        // 如果是属于跳转平台
                        // 记录当前跳转的次数
                        try {
                            Logger.i(TAG, String.format("%s接收到跳转平台广告(耗时：%d)，原始平台%s(adTpye:%s)", SdkEnum.getSdkEnum(adWrapper.getAd()
                                    .getSdkCode()), adWrapper.getReqConsumedTime(), SdkEnum.getSdkEnum(adWrapper.getLastSdk()),
                                    va.adType), null);
                            StaticsBeanExt bext = getStaticsBeanExt(adWrapper);
                            StaticsManager.getInstance(context).countJump(bext);
                        } catch (Exception e) {
                            Logger.e(TAG, "onReceiveAd error!", e);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "onReceiveAd error occur: " + ad + " ", e);
            }

        }

        @Override
        public void onFailToReceiveAd(Ad ad, WrappedError errorCode) {
            if (va == null) {
                return;
            }
            try {
                if (this.debug) {
                    Logger.e(TAG, "广告接收失败 :" + SdkEnum.getSdkEnum(ad.getSdkCode()) + " Notifying Times:" + ad.getNotifyingTimes(), null);
                }
                AdWrapper adWrapper = getAdWrapper();
                int type = ad.getSdkCode();
                SdkEnum sdkEnum = SdkEnum.getSdkEnum(type);
                // The failure is counted on the platform for this ad type before the identity
                // check, so results from stale or mismatched requests are counted as well.
                sdkEnum.countFailedTimes(va.adType);
                int times = ad.getNotifyingTimes();
                if (times == 1) {
                    adWrapper.setReqConsumedTime(System.currentTimeMillis() - adWrapper.getFirstRequestTimeAt());
                }
                if (this.debug) {
                    Logger.i(TAG, "onFailToReceiveAd>> The same ad ?" + (getAdWrapper().getAd() == ad) + " Error:"
                            + errorCode, null);
                }
                // 当前请求任务已经完成且与返回的Ad不一致，则不予处理
                if (wc != null && getAdWrapper().getAd() == ad) {
                    wc.onFailToReceiveAd(adWrapper, errorCode);
                    wc = null;

                    StaticsBean b = getStaticsBean(adWrapper, errorCode);
                    // 统计请求情况
                    StaticsManager.getInstance(context).countRequest(b);
                    if (adWrapper.getAdState() == AdState.JUMP) {
                        // 如果是属于跳转平台
                        // 记录当前跳转的次数
                        try {
                            Logger.i(TAG, String.format("%s接收到跳转平台广告失败(耗时：%d)，原始平台%s(adTpye:%s)", SdkEnum.getSdkEnum(adWrapper.getAd()
                                    .getSdkCode()), adWrapper.getReqConsumedTime(), SdkEnum.getSdkEnum(adWrapper.getLastSdk()),
                                    va.adType), null);
                            StaticsBeanExt bext = getStaticsBeanExt(adWrapper, errorCode);
                            StaticsManager.getInstance(context).countJump(bext);
                        } catch (Exception e) {
                            Logger.e(TAG, "onReceiveAd error!", e);
                        }

                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "onFailToReceiveAd error occur: " + ad + " ", e);
            }

        }

        @Override
        public void onDisplay(Ad ad) {

        }

        /**
         * The click is counted against this listener's stored wrapper whether or not the clicked
         * Ad is the one it built, and it does not depend on the callback still being set.
         */
        @Override
        public void onAdClick(Ad ad) {
            try {
                if (this.debug) {
                    Logger.i(TAG, "广告点击 :" + SdkEnum.getSdkEnum(ad.getSdkCode()), null);
                }
                // getAdWrapper blocks here too until a wrapper has been stored.
                if (va != null) {
                    AdWrapper adWrapper = getAdWrapper();
                    StaticsBean b = getStaticsBean(adWrapper);
                    // 统计请求情况
                    StaticsManager.getInstance(context).countClick(b);
                }
            } catch (Exception e) {
                Logger.e(TAG, "onAdClick error occur: " + ad + " ", e);
            }
        }

    }

    /**
     * The wrapper passed to either result method is the one the listener built, with its consumed
     * time already set by the first notification.
     */
    public interface AdWrapperCallback {
        void onReceiveAd(AdWrapper ad);

        void onFailToReceiveAd(AdWrapper ad, WrappedError error);

        public void onNoSdk();
    }

}
