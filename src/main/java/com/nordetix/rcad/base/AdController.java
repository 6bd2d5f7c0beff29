/*
 * Drives a repeating ad rotation: start creates a handler and asks RefreshedSessionManager for a
 * session and platform list, and every later step arrives as a message on that handler. Session
 * callbacks and ViewAdapter ad callbacks only post message codes, and handleMessage then marks the
 * controller valid or invalid, requests the next ad, shows a received ad or falls back to another
 * platform. A received ad is acted on only if it is the very instance last requested, and once it
 * is shown the next switch is timed from its play time. Rotation runs only while the controller is
 * valid and the window has been marked active. destroyAd stops it by flagging the handler and
 * releasing both held ads.
 */
package com.nordetix.rcad.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.nordetix.rcad.RcAd;
import com.nordetix.rcad.base.RefreshedSessionManager.SessionConfiguration;
import com.nordetix.rcad.base.RefreshedSessionManager.SessionListener;
import com.nordetix.rcad.base.ViewAdapter.AdWrapperCallback;
import com.nordetix.rcad.bean.AdWrapper;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.WrappedError;
import com.nordetix.rcad.config.GlobalConfiguration.LogConfig;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.statics.StaticsManager;
import com.nordetix.rcad.statics.StaticsManager.StaticsBean;
import com.nordetix.rcad.util.Logger;

/**
 * 一个抽象类(基类)，定义了开始和控制广告的流程。 开始流程是先创建RcApi的Session,并获取平台列表，然后请求下一个广告。成功获取一个广告之后展示广告，并安排切换下一个广告的时间；
 * 获取广告失败后则切换下一个广告。
 */
public abstract class AdController {
    static final String TAG = LogConfig.DEFAULT_TAG;
    /**
     * Message codes are offsets from 50 so destroyAd can clear a run of them by looping over
     * MSG_CODE_BASE + i; the stop code sits at 60, outside that run.
     */
    private final static int MSG_CODE_BASE = 50;
    private final static int MSG_ON_CREATE_SESSION_AND_SDKS = MSG_CODE_BASE + 1;
    private final static int MSG_SWITCH_NEXT_AD = MSG_CODE_BASE + 2;
    private final static int MSG_ON_RECEIVE_AD = MSG_CODE_BASE + 3;
    private final static int MSG_ON_RECEIVE_AD_FAILED = MSG_CODE_BASE + 4;
    private final static int MSG_ON_SESSION_EXPIRES = MSG_CODE_BASE + 5;
    private final static int MSG_ON_NO_ADS = MSG_CODE_BASE + 6;
    private final static int MSG_ON_FAIL_TO_CREATE_SESSION = MSG_CODE_BASE + 7;
    private final static int MSG_ON_FAIL_TO_OBTAIN_SDKLIST = MSG_CODE_BASE + 8;
    private final static int MSG_ON_STOP = MSG_CODE_BASE + 10;

    /**
     * 与RcApi之间的会话管理器。
     */
    private RefreshedSessionManager sessionManager;
    /**
     * RCAd组件初始化参数信息
     */
    protected RcAd rcAd;
    /**
     * 广告View适配器
     */
    protected ViewAdapter viewAdapter;
    /**
     * 控制器是否有效。session失效或者控制器被销毁的时候，控制器认为是无效，此时不需要安排刷新时间重新获取广告。
     * 当session和平台列表获取成功时，认为该控制器有效，安排刷新、获取广告。
     * 默认无效。
     */
    private boolean isControllerValid = false;
    /**
     * 标记是否处于活动状态（是否显示在用户面前）。
     */
    private boolean windowActive = false;
    /**
     * 活动窗口显示到用户面前的当前时间
     */
    private long timeWindowActive = -1L;
    /**
     * Ad most recently handed out by the adapter; callbacks are acted on only when they report
     * this same instance, so late answers for older requests are dropped.
     */
    private AdWrapper requestedAd;

    /**
     * Ad currently on screen; its show time and play time set the delay of the next switch, and it
     * is destroyed when replaced or in destroyAd.
     */
    private AdWrapper receivedAd;
    /**
     * Created in start with the no-argument Handler constructor, so it is bound to the Looper of
     * the thread calling start, and all posted state changes run there in order.
     */
    private MHandler handler;
    private long initTime;
    protected String label;
    /**
     * Gates most verbose logging and is passed on to ViewAdapter and the session configuration, so
     * it must be set before start to reach them.
     */
    private boolean debug;

    /**
     * Only stores the RcAd; nothing runs until start, and getContext reads the context from it on
     * every call.
     */
    public AdController(RcAd rcAd) {
        this.rcAd = rcAd;
    }


    /**
     * 开始周期性的获取/展示广告。
     */
    public void start() {
        if (debug) {
            Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "开始，尝试开始创建和获取平台列表以及请求广告." + getAdType(), null);
        }
        // Must precede initSession, because the session callbacks post to the handler created
        // here.
        doBeforeCreateSession();
        // step 1.创建session和获取广告平台列表
        initSession();
    }

    /**
     * 开始循环获取/展示广告。
     */
    private void loopAd() {
        // 刷新
        scheduleRefreshTimerIfEnabled();
    }

    /**
     * 创建session和获取平台列表之前。
     */
    private void doBeforeCreateSession() {
        // Reused across start calls, so restarting does not create a second handler with its own
        // queue; a restart after destroyAd lets its messages through again.
        if (handler == null) {
            handler = new MHandler(this);
        }
        handler.exit = false;
        // Start time used only to log how long the session and platform list took to arrive.
        initTime = System.currentTimeMillis();
    }

    /**
     * 创建session和获取平台列表之后
     */
    private void doAfterCreatingSession() {
        long now = System.currentTimeMillis();
        if (debug) {
            Logger.i(TAG, "Consume time " + (now - initTime) + " during create session and sdk list.", null);
        }

        // The adapter is built once and reused on later list successes; its NordetixListener
        // funnels ad results back into this controller as messages.
        if (viewAdapter == null) {
            viewAdapter = new ViewAdapter(getContext(), getAdType(), debug);
            viewAdapter.setAdRequestCallback(new NordetixListener(this));
            viewAdapter.setLabel(label);
        }
        // 设置为有效的
        notifyControllerValid(true);
        // 刷新
        loopAd();
    }

    /**
     * 创建session和获取SDK列表失败的时候，初始化以默认广告。
     */
    private void doOnFaillingSession() {
        // Unlike the success path, this neither marks the controller valid nor schedules a switch;
        // the list-failure message sets valid itself before calling here.
        if (viewAdapter == null) {
            viewAdapter = new ViewAdapter(getContext(), getAdType(), debug);
            viewAdapter.setAdRequestCallback(new NordetixListener(this));
            viewAdapter.setLabel(label);
        }
    }

    /**
     * 开始和RcAd之间的session和获取SDK列表。
     */
    private void initSession() {
        // The listener is a new SessionCallback on each call, and its callbacks drive the rest of
        // the start sequence through handler messages.
        sessionManager = RefreshedSessionManager.getInstance(getContext());
        SessionConfiguration config = sessionManager.getDefaultSessionConfiguration();
        config.adType = getAdType();
        config.sessionListener = new SessionCallback(this);
        config.debug = debug;
        config.label = label;
        // Success is reported through onObtainSdklist, which posts MSG_ON_CREATE_SESSION_AND_SDKS;
        // failures post the fail codes unless the error is one the callback ignores.
        sessionManager.createSession(config);
    }

    /**
     * 清除之前的session，重新创建。
     */
    private void recreateSession() {
        // Reached only from the session-expired message, after pending switches were removed and
        // the controller was marked invalid.
        sessionManager = RefreshedSessionManager.getInstance(getContext());
        SessionConfiguration config = sessionManager.getDefaultSessionConfiguration();
        // 获取的session是新的session，所以不从缓存中获取平台信息
        config.getCacheBeforeStarting = false;
        // session获取成功后不获取平台信息
        config.needToObtainSdklist = false;
        config.adType = getAdType();
        config.sessionListener = new SessionCallback(this);
        config.debug = debug;
        sessionManager.reCreateSession(config);
    }

    /**
     * session生效的情况下，重新获取平台列表。
     */
    private void requestSharedSdks() {
        RefreshedSessionManager manager = RefreshedSessionManager.getInstance(getContext());
        // The configuration is taken from the sessionManager field, so initSession or
        // recreateSession must have run first; the request itself goes through the freshly fetched
        // manager.
        SessionConfiguration config = sessionManager.getDefaultSessionConfiguration();
        // 不从缓存获取平台列表
        config.getCacheBeforeStarting = false;
        // session获取成功后，不需要再刷新平台，以为已经生效了
        config.needToObtainSdklist = false;
        config.adType = getAdType();
        config.label = label;
        config.sessionListener = new SessionCallback(this);
        // May run on the backoff thread started in intentToSwitchNextAd(AdWrapper) rather than on
        // the handler thread.
        manager.requestSharedSdks(config);
    }

    /**
     * 设置该控制器状态是否有效。
     * @param valid
     */
    private void notifyControllerValid(boolean valid) {
        isControllerValid = valid;
    }

    /**
     * 当前控制器是否有效(即是否可以获取广告平台)。
     * @return
     */
    private boolean isControllerValid() {
        return isControllerValid;
    }

    /**
     * 当前窗口是否处于活动状态。
     * @param windowActive
     */
    private void notifyWindowActiveStatus(boolean windowActive) {
        this.windowActive = windowActive;
    }

    /**
     * 当前窗口是否处于活动状态。
     */
    private boolean isWindowActive() {
        return windowActive;
    }


    /**
     * 取消调度下一个广告。
     */
    public void cancelRefreshTimer() {
        // The handler is only created in start, so this must not be called before start.
        handler.removeMessages(MSG_SWITCH_NEXT_AD);
    }

    /**
     * 设置当前窗口的活动状态
     * @param windowActive true表示活动窗口展示在前台的状态。
     */
    public void notifyWindowActive(boolean windowActive) {
        // 以前的窗口状态
        boolean beforeInactive = isWindowActive();
        // 记录当前的
        notifyWindowActiveStatus(windowActive);
        // Becoming active reschedules from when the shown ad was first shown, so an ad hidden past
        // its play time is switched at once; becoming inactive drops only the pending switch
        // message.
        if (this.windowActive) {
            // 活动窗口显示到前台，设置显示时间
            recordTimeWindowActive();
            scheduleRefreshTimerIfEnabled();
        } else {
            // 活动窗口不在显示界面，停止调度刷新下一个广告
            cancelRefreshTimer();
        }

    }

    /**
     * Statistics record for the ad's platform: the platform key is the lower-cased SdkEnum name
     * for the ad's sdk code, and runtime and task id come from the wrapper.
     */
    private StaticsBean getStaticsBean(AdWrapper ad) {
        final int sdkCode = ad.getAd().getSdkCode();
        StaticsBean bean = new StaticsBean();
        bean.setAdType(getAdType());
        bean.setLabel(label);
        bean.setPlmKey(SdkEnum.getSdkEnum(sdkCode).name().toLowerCase());
        bean.setRequestTime(System.currentTimeMillis());
        bean.setRuntime(ad.getReqConsumedTime());
        bean.setTaskId(ad.getTaskId());
        return bean;
    }

    /**
     * 通知广告控制器广告View被点击了。主要是用来统计点击量
     */
    public void notifyViewClick() {

        // Clicks are attributed to the ad currently shown; with nothing shown the click is not
        // counted, and errors while counting are only logged.
        final AdWrapper wrapper = getReceivedAd();
        if (wrapper != null) {
            try {
                StaticsBean bean = getStaticsBean(wrapper);
                StaticsManager.getInstance(getContext()).countClick(bean);
            } catch (Exception e) {
                Logger.e(TAG, "notifyViewClick error occur:  ", e);
            }
        }

    }

    /**
     * 如果刷新逻辑启用，安排刷新
     */
    private void scheduleRefreshTimerIfEnabled() {
        // step 0、context为null，直接destroy
        if (getContext() == null) {
            // Without a context nothing can be shown, so the controller tears itself down instead
            // of scheduling.
            destroyAd();
            Logger.i(TAG, "context is null,so destroy ad scheduleRefreshTimerIfEnabled", null);
            return;
        }
        // step 1、当前控制器是有效的
        if (!isControllerValid()) {
            if (debug) {
                Logger.e(TAG, LogConfig.DEFAULT_PREFIX + "AdController is not valid,do nothing.", null);
            }
            return;
        }
        // step 2、当前窗口是活动状态的
        if (!windowActive) {
            if (debug) {
                Logger.e(TAG, LogConfig.DEFAULT_PREFIX + "Window is not active,do nothing.", null);
            }
            return;
        }
        // step 2.1、对于popup广告，应用必须运行在前台
        if ((getAdType() == AdType.POPUP) && !MetaHelper.isApplicationFront(getContext())) {
            if (debug) {
                Logger.i(TAG, LogConfig.DEFAULT_PREFIX + "Applicaion is nor running foreground,do nothing(popup).", null);
            }
            return;
        }

        // step 4.0、处理延迟时间
        long delayTime = 0;
        // The delay stays zero while nothing has been shown, so the first ad is requested at once.
        AdWrapper receivedAd = getReceivedAd();
        if (receivedAd == null) {
            if (debug) {
                Logger.i(TAG, LogConfig.DEFAULT_PREFIX + "No ad received at the moment,so fetch ad right now.", null);
            }
        } else {
            // 获取广告自展示以来已播放的时间
            long afterInactive = System.currentTimeMillis() - receivedAd.getShowTimeAt();

            // Play time is held in seconds. Example: play time 30 with the ad shown 12000 ms ago
            // gives playTime 30000 and delayTime 18000; shown 40000 ms ago, the delay stays 0 and
            // the switch is immediate.
            long playTime = receivedAd.getPlayTime() * 1000L;
            if (playTime > afterInactive) {
                delayTime =  playTime - afterInactive;
            }
            if (debug) {
                Logger.i(TAG, String.format("[scheduleRefreshTimerIfEnabled]BeforeInactive:%d,AfterInactive:%d,total:%d,playTime:%d", 0, afterInactive, afterInactive, playTime), null);
            }
        }
        doScheduleRefreshTimerIfEnabled(delayTime);
    }

    /**
     * Cancelling before sending keeps at most one pending switch, so repeated scheduling from
     * window changes and receipts never stacks switches.
     */
    private void doScheduleRefreshTimerIfEnabled(long delayTime) {
        if (debug) {
            Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "Schedule next ad ,delay Time:" + delayTime, null);
        }
        // 取消之前安排的切换，再重新安排
        cancelRefreshTimer();
        // Delay is in milliseconds; the message is handled by intentToSwitchNextAd().
        handler.sendEmptyMessageDelayed(MSG_SWITCH_NEXT_AD, delayTime);
    }

    /**
     * 当控制器停止的时候
     */
    protected void onStop() {
        // Hook run from the stop message just before destroyAd; subclasses may override it.
        Logger.i(TAG, getClass().getSimpleName() + " onStop");
    }

    /**
     * 获取平台列表失败时回调。
     */
    protected void onFailToObtainSdklist() {
        // Hook run after a platform-list failure, once the controller is marked valid and the
        // adapter exists.
        Logger.i(TAG, getClass().getSimpleName() + " onFailToObtainSdklist");
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private void recordTimeWindowActive() {
        timeWindowActive = System.currentTimeMillis();
    }

    private void recordAdShowedTimeBeforeInactive() {
    }

    private long getTimeWindowActive() {
        return timeWindowActive;
    }

    /**
     * 展示广告。
     */
    protected void showAd() {
        // step 1、控制器无效时不展示
        if (!isControllerValid) {
            return;
        }
        // step 2、从收到变量中获取一个缓存的广告
        final AdWrapper adWrapper = getReceivedAd();
        // step 3、展示广告
        adWrapper.showAd();
        // 记录当前展现广告的时间点
        adWrapper.setShowTimeAt(System.currentTimeMillis());

        // receivedAd must be set before this is called, as both callers do; the show time recorded
        // above makes the following scheduleRefreshTimerIfEnabled wait the full play time.
        Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "展示广告:" + SdkEnum.getSdkEnum(adWrapper.getAd().getSdkCode()), null);

    }

    /**
     * Hook given the view of an IMOBILE ad right after it is requested, before it is received; the
     * default does nothing.
     */
    protected void preShowAd(View view) {
    }

    /**
     * 切换下一个广告的前提：<br/>
     * 1.广告控制器是有效的。<br/>
     * 2.下一个平台与当前展示的平台不同。<br/>
     */
    protected void intentToSwitchNextAd() {
        // An invalid controller ends the rotation here: nothing is requested and nothing is
        // rescheduled.
        if (!isControllerValid) {
            return;
        }
        try {
            // 检索是否有缓存广告
            AdWrapper oldAd = getReceivedAd();
            // If the adapter's next platform equals the one on screen, the shown ad stays and the
            // switch is retried after its full play time; play time 20 reschedules at 20000 ms. A
            // request is still counted for the shown ad.
            if (oldAd != null && viewAdapter.checkNextSame(oldAd.getAd().getSdkCode())) {
                // 平台与现在展示的一致，那么直接忽略，不切换
                Logger.i(TAG, LogConfig.DEFAULT_PREFIX + "获取下一个平台的广告,平台列表不为为空，但是与现在展示的平台相同，不切换.", null);
                doScheduleRefreshTimerIfEnabled(1000L * oldAd.getPlayTime());
                // 统计服务器请求Count
                StaticsBean bean = getStaticsBean(oldAd);
                StaticsManager.getInstance(getContext()).countRequest(bean);
                return;
            }
            // 步骤一：获取下一个广告
            AdWrapper requestedAd = viewAdapter.getNextAd();
            Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取下一个平台的广告." + (requestedAd != null ? SdkEnum.getSdkEnum(requestedAd.getAd().getSdkCode()) : null), null);
            // step 0、context为null，直接destroy
            Context context = getContext();
            // Checked after getNextAd, so an ad may already have been drawn from the adapter when
            // the controller is destroyed here.
            if (context == null) {
                destroyAd();
                Logger.i(TAG, "context is null,so destroy ad", null);
                return;
            }
            // step 2、如果,没有缓存的平台
            if (requestedAd == null) {
                // An empty list ends this cycle without rescheduling; only banners ask for the
                // list again, and if the manager then reports onObtainSdklist, the success message
                // restarts scheduling.
                Logger.i(TAG, LogConfig.DEFAULT_PREFIX + "获取下一个平台的广告,平台列表为空，获取平台列表.", null);
                // 对于Banner广告，重新获取平台列表
                if (getAdType() == AdType.BANNER) {
                    requestSharedSdks();
                }
                return;
            }
            // 步骤二：记录请求的广告，IMOBILE广告预先展示出View
            this.requestedAd = requestedAd;
            // Once requestedAd holds this instance, the listener accepts its result; IMOBILE ads
            // get their view passed to preShowAd ahead of receipt.
            if (requestedAd.getAd().getSdkCode() == SdkEnum.IMOBILE.getSdkCode()) {
                preShowAd((View) requestedAd.getAd().getView());
            }
        } catch (Exception e) {
            // Any exception ends the cycle with only a log entry, so no further switch is
            // scheduled from here.
            Logger.e(TAG, "intentToSwitchNextAd Error!", e);
        }
    }

    /**
     * Runs on the handler thread for the ad that matched requestedAd: the new ad is stored before
     * showAd, which reads it back, and the previous ad is destroyed only after the new one is
     * shown.
     */
    private void switchNextAdIfNecessary(AdWrapper ad) {
        try {
            AdWrapper oldAd = getReceivedAd();
            if (oldAd == null) {
                // 展示对应的view,再次安排时间...
                setReceivedAd(ad);
                showAd();
                // 步骤三、再次安排调度下一个刷新时间
                scheduleRefreshTimerIfEnabled();
            } else {
                // 新的广告保存起来，展示对应的view，再次安排调度
                setReceivedAd(ad);
                showAd();
                // destroy之前的广告对象
                oldAd.destroyAd();
                // 再次安排时间...
                scheduleRefreshTimerIfEnabled();
            }
        } catch (Exception e) {
            Logger.e(TAG, "switchNextAdIfNecessary Error!", e);
        }

        // Impression counting has its own try block, so it still runs if showing or scheduling
        // threw.
        try {
            StaticsBean bean = getStaticsBean(ad);
            StaticsManager.getInstance(getContext()).countImpression(bean);
        } catch (Exception e) {
            Logger.e(TAG, "Show ad error occur:  ", e);
        }
    }

    /**
     * Failure path for the requested ad: the failed wrapper is destroyed first, then the shown ad
     * is kept, another platform is requested, or a delayed platform-list refresh is started.
     */
    protected void intentToSwitchNextAd(AdWrapper failedAdWrapper) {
        if (!isControllerValid) {
            return;
        }
        try {
            // 步骤一、先销毁失败的广告
            failedAdWrapper.destroyAd();
            // 检索正在展现的广告
            AdWrapper oldAd = getReceivedAd();
            // Here the same-platform check also gets the failed wrapper, and the retry delay is
            // the failed ad's play time rather than that of the shown ad.
            if (oldAd != null && viewAdapter.checkNextSame(oldAd.getAd().getSdkCode(), failedAdWrapper)) {
                // 平台与现在展示的一致，那么直接忽略，不切换
                Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取跳转平台的广告，但是与现在展示的平台相同，不跳转.", null);
                doScheduleRefreshTimerIfEnabled(1000L * failedAdWrapper.getPlayTime());
                // 统计服务器请求Count
                StaticsBean bean = getStaticsBean(oldAd);
                StaticsManager.getInstance(getContext()).countRequest(bean);
                return;
            }

            // 获取下一个广告
            AdWrapper requestedAd = viewAdapter.getNextAd(failedAdWrapper);
            Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取跳转平台的广告." + (requestedAd != null ? SdkEnum.getSdkEnum(requestedAd.getAd().getSdkCode()) : null), null);
            // 平台列表为空
            if (requestedAd == null) {
                // 考虑失败平台的连续失败次数
                SdkEnum sdkEnum = SdkEnum.getSdkEnum(failedAdWrapper.getAd().getSdkCode());
                // n is the consecutive failure count of the failed platform for this ad type; once
                // it exceeds that platform's maximum, the rotation gives up.
                final int n = sdkEnum.getFailedTimes(getAdType());
                System.out.println("连续失败次数-->" + n + "平台代码 " + sdkEnum.getSdkCode());
                boolean isGreater = (n > sdkEnum.getMaxFaildCount());
                // 根据失败次数决定刷新平台列表的退避时间（即失败次数越多，下次刷新平台的时间就越长）
                if (isGreater) {
                    Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取跳转平台的广告,平台列表为空，失败广告为默认（超过次数）,终止.", null);
                    // The pending request is destroyed unless it is the ad on screen, so the
                    // displayed ad survives the give-up.
                    if (this.requestedAd != null && (receivedAd == null || receivedAd != this.requestedAd)) {
                        this.requestedAd.destroyAd();
                    }
                    return;
                }
                Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取跳转平台的广告,平台列表为空，获取平台列表.", null);
                // Backoff grows with failures: n = 2 sleeps 3000 ms before asking for the list
                // again. The sleep runs on a new thread so the handler thread is not blocked.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(n * 1000 + 1000);
                            // 重新发请求
                            requestSharedSdks();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                return;
            }
            // 记录当前请求的广告
            this.requestedAd = requestedAd;
        } catch (Exception e) {
            Logger.e(TAG, "intentToSwitchNextAd Error:  ", e);
        }
    }

    private void setReceivedAd(AdWrapper adWrapper) {
        receivedAd = adWrapper;
    }

    /**
     * 获取当前已接收（展示中）的广告。
     * @return
     */
    protected AdWrapper getReceivedAd() {
        return receivedAd;
    }

    /**
     * Marks the controller invalid before anything else so that running code stops rescheduling,
     * then sets exit so the handler discards messages still queued.
     */
    public void destroyAd() {
        notifyControllerValid(false);
        if (handler != null) {
            handler.exit = true;
            // Removes codes 50 to 54, which cover the list success, switch, receive and
            // receive-failed messages; higher codes stay queued but are discarded by the exit
            // check.
            final int num = 5;
            for (int i = 0; i < num; i++) {
                handler.removeMessages(MSG_CODE_BASE + i);
            }
        }
        // 先销毁已请求的广告对象
        try {
            // Each destroy has its own try block, so a failure in one does not keep the other ad
            // or the adapter from being released.
            if (requestedAd != null) {
                requestedAd.destroyAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (receivedAd != null) {
                receivedAd.destroyAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A later start fetches afresh rather than waiting out the destroyed ads.
        requestedAd = null;
        receivedAd = null;

        // 销毁View适配器
        if (viewAdapter != null) {
            // The adapter is destroyed but the reference is kept, so a later start reuses this
            // same adapter object.
            viewAdapter.destroy();
        }
        if (debug) {
            Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "Destroy AdController ", null);
        }
    }

    /**
     * Read from RcAd on every call; the scheduling and switching paths destroy the controller when
     * this returns null.
     */
    protected Context getContext() {
        return rcAd.getContext();
    }

    /**
     * 将后退键事件交给当前AdController对应的广告处理。
     * @return true,事件已被广告处理；false，事件未处理。
     */
    public boolean onBackClick() {
        if (debug) {
            Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "Back click.", null);
        }
        AdWrapper wrapper = getReceivedAd();
        if (wrapper != null) {
            Object object = wrapper.getAd().getView();
            // Only Chartboost ads consume the back key; any other ad, or no ad, reports it as
            // unhandled.
            if (object != null && object instanceof Chartboost) {
                Chartboost container = (Chartboost) object;
                return container.onBackPressed();
            }
        }
        return false;
    }


    /**
     * Chooses the popup foreground check, the statistics ad type and the ad type passed to the
     * session and adapter.
     */
    protected abstract AdType getAdType();

    /**
     * Serializes all controller state changes on the thread whose Looper was current when start
     * first ran.
     */
    private class MHandler extends Handler {

        AdController adController;

        public MHandler(AdController adController) {
            this.adController = adController;
        }

        /**
         * Volatile because destroyAd may set it from another thread; while it is true every
         * message is discarded, until start clears it.
         */
        volatile boolean exit = false;
        @Override
        public void handleMessage(Message msg) {
            AdController controller = adController;
            if (controller == null) {
                Logger.i(TAG, "AdController reference is null,maybe AdController is destroy!", null);
                return;
            }
            if (exit) {
                Logger.i(TAG, "AdController destroy(app exit),so do nothing.", null);
                return;
            }
            // Each case mirrors one callback: list success, timed switch, ad received, ad failed,
            // session expiry, no platforms, session failure, list failure and stop.
            switch (msg.what) {
                case MSG_ON_CREATE_SESSION_AND_SDKS:
                    if (controller.debug) {
                        Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "创建session和（或）获取广告平台成功，开始请求下一个广告.", null);
                    }
                    controller.doAfterCreatingSession();
                    break;
                case MSG_SWITCH_NEXT_AD:
                    if (controller.debug) {
                        Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取下一个平台的广告.", null);
                    }
                    controller.intentToSwitchNextAd();
                    break;
                case MSG_ON_RECEIVE_AD:
                    // Only the listener posts this code, with the wrapper that matched requestedAd
                    // as msg.obj.
                    AdWrapper ad = (AdWrapper) msg.obj;
                    Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "接收到广告:" + SdkEnum.getSdkEnum(ad.getAd().getSdkCode()), null);

                    controller.switchNextAdIfNecessary(ad);

                    break;
                case MSG_ON_RECEIVE_AD_FAILED:
                    AdWrapper wrapper = (AdWrapper) msg.obj;
                    Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取广告失败:" + SdkEnum.getSdkEnum(wrapper.getAd().getSdkCode()), null);
                    controller.intentToSwitchNextAd(wrapper);

                    break;
                case MSG_ON_SESSION_EXPIRES:
                    Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "session失效，重新获取session", null);
                    // 去掉切换到下一个广告的消息
                    removeMessages(MSG_SWITCH_NEXT_AD);
                    // Marking invalid blocks showing and switching while the session is rebuilt.
                    controller.notifyControllerValid(false);
                    controller.recreateSession();
                    break;
                // With no platforms, the pending switch is dropped and nothing is rescheduled, so
                // the rotation stays idle until another message restarts it.
                case MSG_ON_NO_ADS:
                    // 去掉切换到下一个广告的消息
                    removeMessages(MSG_SWITCH_NEXT_AD);
                    break;
                case MSG_ON_FAIL_TO_CREATE_SESSION:
                    if (controller.debug) {
                        Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取默认广告.", null);
                    }
                    controller.doOnFaillingSession();
                    break;
                case MSG_ON_FAIL_TO_OBTAIN_SDKLIST:
                    if (controller.debug) {
                        Logger.d(TAG, LogConfig.DEFAULT_PREFIX + "获取默认广告.", null);
                    }
                    // A list failure still marks the controller valid, unlike a session failure,
                    // but no switch is scheduled here.
                    controller.notifyControllerValid(true);
                    controller.doOnFaillingSession();
                    adController.onFailToObtainSdklist();
                    break;
                case MSG_ON_STOP:
                    // The hook runs before destroyAd, so a subclass still sees the shown ad.
                    controller.onStop();
                    adController.destroyAd();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter callback that turns ad results into handler messages, so controller state is changed
     * only on the handler thread.
     */
    class NordetixListener implements AdWrapperCallback {
        AdController controller;

        NordetixListener(AdController controller) {
            this.controller = controller;
        }

        @Override
        public void onReceiveAd(AdWrapper adWrapper) {
            AdController controller = this.controller;
            if (controller == null) {
                return;
            }
            AdWrapper requestAd = controller.requestedAd;
            if (controller.debug) {
                Logger.i(TAG, "接受到广告，获取的广告:" + adWrapper);
                Logger.i(TAG, "接受到广告,当前请求的广告:" + requestAd);
                Logger.i(TAG, "接受到广告,请求广告是否相等:" + (requestAd == adWrapper));
            }
            // 是当前所请求的广告
            if (requestAd == adWrapper) {
                // 发消息到主线程，获取并展现广告
                Message msg = new Message();
                // Reached only when the answer is for the current request; results for replaced
                // requests are dropped above.
                msg.what = MSG_ON_RECEIVE_AD;
                msg.obj = adWrapper;
                controller.handler.sendMessage(msg);
            } else {
                if (controller.debug) {
                    Logger.e(TAG, "接受到广告,请求广告和接收的广告不想等", null);
                }
                return;
            }
        }

        @Override
        public void onFailToReceiveAd(AdWrapper adWrapper, WrappedError errorCode) {
            AdController controller = this.controller;
            if (controller == null) {
                return;
            }
            AdWrapper requestAd = controller.requestedAd;
            if (controller.debug) {
                Logger.i(TAG, "接受广告失败，获取的失败广告:" + adWrapper);
                Logger.i(TAG, "接受广告失败,当前请求的广告:" + requestAd);
                Logger.i(TAG, "接受广告失败,请求广告是否相等:" + (requestAd == adWrapper));
            }
            // 是当前所请求的广告
            if (requestAd == adWrapper) {
                ErrorCode error = errorCode.getErrorCode();
                final int sdkCode = adWrapper.getAd().getSdkCode();
                final int host = SdkEnum.getHostSdk().getSdkCode();
                // Only a session-expired error from the host platform triggers a new session;
                // every other failure, including session errors from other platforms, moves on to
                // the next platform.
                if (sdkCode == host && error == ErrorCode.SERVER_SESSION_EXPIRES) {
                    // session失效
                    Message msg = new Message();
                    msg.what = MSG_ON_SESSION_EXPIRES;
                    msg.obj = adWrapper;
                    controller.handler.sendMessage(msg);
                } else {
                    // 发消息到主线程，获取下一个平台广告
                    Message msg = new Message();
                    msg.what = MSG_ON_RECEIVE_AD_FAILED;
                    msg.obj = adWrapper;
                    controller.handler.sendMessage(msg);
                }
            } else {
                if (controller.debug) {
                    Logger.e(TAG, "接受广告失败,请求广告和接收的广告不想等", null);
                }
                return;
            }
        }

        @Override
        public void onNoSdk() {
            AdController controller = this.controller;
            if (controller == null) {
                return;
            }
            // 没有可用的广告平台
            Message msg = new Message();
            // Posted without a wrapper; the handler only drops the pending switch.
            msg.what = MSG_ON_NO_ADS;
            controller.handler.sendMessage(msg);
        }

    }

    /**
     * Session manager listener that turns session and platform-list outcomes into handler
     * messages.
     */
    class SessionCallback implements SessionListener {

        AdController adController = null;

        SessionCallback(AdController adController) {
            this.adController = adController;
        }

        @Override
        public void onFailToCreateSession(ErrorCode errorCode) {
            AdController controller = this.adController;
            if (controller != null) {
                if (controller.debug) {
                    Logger.e(TAG, LogConfig.DEFAULT_PREFIX + "创建session失败(准备获取默认广告):" + errorCode, null);
                }
                // NO_DEFAULT_ERROR and CONFIG_ERROR post nothing, so in those cases the controller
                // stays invalid, with no adapter and no retry.
                boolean isDefault = ((errorCode == ErrorCode.NO_DEFAULT_ERROR) || (errorCode == ErrorCode.CONFIG_ERROR));
                if (!isDefault) {
                    controller.handler.sendEmptyMessage(MSG_ON_FAIL_TO_CREATE_SESSION);
                }
            }
        }

        @Override
        public void onSessionCreated() {
            AdController controller = this.adController;
            // Only logs; the controller moves on only when the platform list is reported.
            if (controller != null) {
                if (controller.debug) {
                    Logger.d(TAG, "onSessionCreated", null);
                }
            }
        }

        @Override
        public void onObtainSdklist() {
            AdController controller = this.adController;
            Logger.d(TAG, "onObtainSdklist " + controller, null);
            if (controller != null) {
                // The first start and later list refreshes both arrive here, so
                // doAfterCreatingSession runs each time and reschedules.
                controller.handler.sendEmptyMessage(MSG_ON_CREATE_SESSION_AND_SDKS);
            }
        }

        @Override
        public void onFailToObtainSdklist(ErrorCode errorCode) {
            AdController controller = this.adController;
            if (controller != null) {
                Logger.i(TAG, LogConfig.DEFAULT_PREFIX + "获取平台列表失败(准备获取默认广告):" + errorCode, null);
                // Only NO_DEFAULT_ERROR is ignored here, while the session-failure callback also
                // ignores CONFIG_ERROR.
                boolean isDefault = (errorCode == ErrorCode.NO_DEFAULT_ERROR);
                if (!isDefault) {
                    controller.handler.sendEmptyMessage(MSG_ON_FAIL_TO_OBTAIN_SDKLIST);
                }
            }
        }

        @Override
        public void onStop() {
            AdController controller = this.adController;
            if (controller != null) {
                // Stop goes through the handler, so destroyAd runs on the handler thread after any
                // messages already queued.
                controller.handler.sendEmptyMessage(MSG_ON_STOP);
            }
        }

    }

}
