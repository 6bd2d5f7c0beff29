/*
 * Starts an ad SDK in three background steps. It parses a bundled platform config, gets or reuses
 * a server session, and fetches the ordered platform list for an ad type. Each step runs as a pool
 * task (InitTask, EstablishSessionTask, RequestSdklistTask), and its callback posts Messages to a
 * SessionHandler. The handler stores the parsed config and the session, and appends fetched
 * platforms to per-type queues. The normal chain is createSession, InitTask,
 * MSG_ON_INIT_LOACL_KEYS, doAfterIniting, session request, MSG_ON_SESSION_CREATED, list request,
 * MSG_ON_OBTAIN_SDKLIST, and finally the SessionListener. Retry counts live in the configuration
 * objects, which each task shares with its callback.
 */
package com.nordetix.rcad.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nordetix.rcad.bean.ConfiguredSdkListWrapper;
import com.nordetix.rcad.bean.ConfiguredSdkListWrapper.ConfiguredSdk;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.bean.SdkBean;
import com.nordetix.rcad.bean.SessionMode;
import com.nordetix.rcad.bean.SessionResult;
import com.nordetix.rcad.bean.SessionResult.SessionStatus;
import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.DBAdapter;
import com.nordetix.rcad.util.HttpRequest;
import com.nordetix.rcad.util.HttpUtil;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.util.SpAdapter;
import com.nordetix.rcad.util.ThreadPoolHelper;
import com.nordetix.rcad.util.URLConnectionRequest;
import com.nordetix.rcad.view.util.Utils;

import java.io.IOException;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance is held in a static field and serves all callers; destroy clears its state
 * but keeps the instance itself.
 */
public final class RefreshedSessionManager {

    /**
     * Used for assets, the database adapter and SharedPreferences. It is whatever the first
     * getInstance call or a later setContext supplied, and it may be null.
     */
    private Context context;

    /**
     * Package-visible. It is assigned once by getInstance under the class lock and is never reset,
     * not even by destroy.
     */
    static RefreshedSessionManager instance;

    /**
     * Keyed by ad type and read by getDefaultAd under the instance lock.
     */
    private final Map<AdType, Integer> defaultAds = new HashMap<AdType, Integer>();
    /**
     * Parsed form of default_sdk.txt. While it is null, createSession goes through InitTask first;
     * decodeSdklist reads its list to map server platform names to local codes and keys.
     */
    private ConfiguredSdkListWrapper configedSdkListWrapper;

    /**
     * Latest session, from the server or the database cache, and set only while handling
     * MSG_ON_SESSION_CREATED. doAfterIniting reuses it only while its status is NORMAL.
     */
    private SessionResult sessionResult;
    /**
     * One queue of platforms per ad type, filled by addSharedSdks on the handler thread.
     * LinkedBlockingQueue lets consumers on other threads read and remove entries at the same
     * time.
     */
    private final Map<AdType, Queue<SdkBean>> sharedSdks = new HashMap<AdType, Queue<SdkBean>>();

    /**
     * Created lazily on the thread that first calls createSession or requestSharedSdks. InitTask
     * and every callback keep their own reference to it, and its exit flag tells them to stop
     * after destroy.
     */
    private SessionHandler handler;
    /**
     * Handler message codes run from MSG_CODE_BASE + 1 (201) to MSG_CODE_BASE + 7 (207). They are
     * package-visible so the nested tasks and callbacks can post them.
     */
    static final int MSG_CODE_BASE = 200;
    static final int MSG_ON_INIT_LOACL_KEYS = MSG_CODE_BASE + 1;
    static final int MSG_ON_FAIL_TO_LOACL_KEYS = MSG_CODE_BASE + 2;
    static final int MSG_ON_CREATE_SESSION_FAILED = MSG_CODE_BASE + 3;
    static final int MSG_ON_SESSION_CREATED = MSG_CODE_BASE + 4;
    static final int MSG_ON_OBTAIN_SDKLIST = MSG_CODE_BASE + 5;
    static final int MSG_ON_FAILE_TO_OBTAIN_SDKLIST = MSG_CODE_BASE + 6;
    static final int MSG_ON_SERVER_ERROR = MSG_CODE_BASE + 7;

    static final String TAG = GlobalConfiguration.LogConfig.DEFAULT_TAG;

    /**
     * Context may be null here when the no-argument getInstance() creates the instance first.
     */
    private RefreshedSessionManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Only the first call's context is kept. Later calls return the existing instance and ignore
     * their argument, so use setContext to change it.
     */
    public synchronized static RefreshedSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new RefreshedSessionManager(context);
        }
        return instance;
    }

    /**
     * Creates the instance with a null context if none exists yet. A context must then be supplied
     * through setContext before any task touches assets, the database or preferences.
     */
    public synchronized static RefreshedSessionManager getInstance() {
        return getInstance(null);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Entry point; the handler is created first because InitTask and every callback capture the
     * handler reference when they are built. With no parsed config yet, parsing runs on the pool
     * and returns as MSG_ON_INIT_LOACL_KEYS, which calls doAfterIniting on the handler thread.
     * Otherwise doAfterIniting runs at once on the caller's thread. Two calls made before the
     * first init message is handled each submit their own InitTask.
     */
    public void createSession(SessionConfiguration config) {
        if (config.debug)
            Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "尝试创建会话.", null);
        createHandlerIfNessssary();

        if (configedSdkListWrapper == null) {
            if (config.debug)
                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "未解析配置文件或者默认平台，开始解析配置文件，获取默认平台.", null);
            ThreadPoolHelper pool = ThreadPoolHelper.getInstance();
            pool.submit(new InitTask(config, handler));
        } else {
            doAfterIniting(config);
        }
    }

    /**
     * Gives the host SDK the session id as its key when it has none yet; it is only called when
     * sessionResult has NORMAL status. Any exception here is logged and not passed on, including
     * one from keys[0] on an empty array or from a missing host SDK.
     */
    private void checkAndSetSession(SessionConfiguration config) {
        try {
            if (config.debug)
                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "session状态:" + this.sessionResult, null);
            if (config.debug)
                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "session状态:" + Arrays.toString(SdkEnum.getHostSdk().getKeys()), null);
            SdkEnum hostSdk = SdkEnum.getHostSdk();
            String[] keys = hostSdk.getKeys();
            // Replaces only a null array or an empty first key, so a host that already has keys
            // keeps them here. MSG_ON_SESSION_CREATED overwrites those keys with each new session
            // id anyway.
            if (keys == null || TextUtils.isEmpty(keys[0])) {
                hostSdk.setKeys(new String[] { sessionResult.getSessionID() });
            }
        } catch (Exception e) {
            Logger.e(TAG, "Check Session Error!", e);
        }

    }

    /**
     * Chooses the next step from current state. No session, or a non-NORMAL one, requests a new
     * session, which then chains to the list. A NORMAL session with no platforms for config.adType
     * requests the list, and one with a non-empty queue reports success at once. Example: status
     * NORMAL, three BANNER entries queued and config.adType BANNER go straight to onObtainSdklist.
     */
    private void doAfterIniting(SessionConfiguration config) {
        if ((this.sessionResult == null || this.sessionResult.getSessionStatus() != SessionStatus.NORMAL)) {// 如果session未获取或者失效
            if (config.debug)
                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "session为空或者失效，从服务器获取session.", null);
            doCreateSession(config);
        } else {
            if (this.sharedSdks == null || this.sharedSdks.get(config.adType) == null || this.sharedSdks.get(config.adType).size() == 0) {// session有效并且sdk列表为空
                if (config.debug)
                    Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "session正常.没有获取到平台列表，从服务器获取平台列表.", null);
                checkAndSetSession(config);
                doObtainSdk(config);
            } else {
                if (config.debug) {
                    Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "session正常，并且已经获取到平台列表，获取平台列表成功：" + sharedSdks.get(config.adType), null);
                }
                checkAndSetSession(config);
                // Called synchronously on the current thread, which is the handler thread when
                // reached via MSG_ON_INIT_LOACL_KEYS.
                config.sessionListener.onObtainSdklist();
            }
        }
    }

    /**
     * Builds a single-attempt list request for the current session, taking only adType, label and
     * listener from config. debug stays at its default false, so the list task's debug-only
     * logging is off. It requires sessionResult to be set; any exception while building or
     * submitting is logged here and not passed on.
     */
    private void doObtainSdk(SessionConfiguration config) {
        try {
            ObtainSdklistConfiguration c = getDefaultObtainSdklistConfiguration();
            c.adType = config.adType;
            c.label = config.label;
            c.url = "http://adserver.example/AdlayoutBossWeb/platform/getPlatformTag.do";
            c.session = this.sessionResult.getSessionID();
            c.sessionListener = config.sessionListener;
            // Passing the callback to the constructor links callback.previousTask to this task.
            // The callback needs that link to read the task's config and to resubmit the same task
            // on retry.
            RequestSdklistTask task = new RequestSdklistTask(c, new SdklistCallback(handler));
            ThreadPoolHelper pool = ThreadPoolHelper.getInstance();
            pool.submit(task);
        } catch (Exception e) {
            Logger.e(TAG, "Create Session Error!", null);
        }
    }

    /**
     * Overwrites config.url, then submits a session task that uses config's own retry, cache and
     * chaining settings.
     */
    private void doCreateSession(SessionConfiguration config) {
        ThreadPoolHelper pool = ThreadPoolHelper.getInstance();
        config.url = "http://adserver.example/AdlayoutBossWeb/user/createUserSession.do";
        EstablishSessionTask task = new EstablishSessionTask(config, new SessionCallback(handler));
        pool.submit(task);
    }

    /**
     * Zeroes the cached result's expire and created times, then runs the normal createSession
     * path. That path requests a new session unless getSessionStatus still reports NORMAL.
     */
    public void reCreateSession(SessionConfiguration config) {// 强制重新获取
        if (sessionResult != null) {
            sessionResult.setExpireTime(0L);
            sessionResult.setCreatedTime(0L);
        }
        createSession(config);
    }

    public SessionResult getSessionResult() {
        return this.sessionResult;
    }

    private void setSessionResult(SessionResult sessionResult) {
        this.sessionResult = sessionResult;
    }

    /**
     * Returns the live queue, or null when nothing was fetched for adType. An entry one caller
     * removes is gone for every other caller.
     */
    public Queue<SdkBean> getSharedSdks(AdType adType) {
        return sharedSdks.get(adType);
    }

    /**
     * Appends rather than replaces, so a second fetch for the same type adds to what is left.
     * Example: two entries left plus a fetched list of three gives five. For an existing queue the
     * put stores the same queue again and changes nothing.
     */
    private void addSharedSdks(AdType adType, Queue<SdkBean> sdks) {
        Queue<SdkBean> sharedSdk = sharedSdks.get(adType);
        if (sharedSdk == null) {
            sharedSdk = new LinkedBlockingQueue<SdkBean>();
        }
        sharedSdks.put(adType, sharedSdk);
        sharedSdk.addAll(sdks);
    }

    /**
     * Synchronized so the wrapper set on the handler thread is seen by other threads, such as
     * InitTask and decodeSdklist.
     */
    public synchronized ConfiguredSdkListWrapper getConfiguredSdkListWrapper() {
        return configedSdkListWrapper;
    }

    public synchronized void setConfiguredSdkListWrapper(ConfiguredSdkListWrapper configedSdkListWrapper) {
        this.configedSdkListWrapper = configedSdkListWrapper;
    }

    public synchronized Integer getDefaultAd(AdType adType) {
        return defaultAds.get(adType);
    }

    /**
     * Clears the parsed config, session and queues, sets the handler's exit flag and drops pending
     * messages. It also shuts down the shared thread pool and resets SdkEnum state. Tasks already
     * running check exit before posting, and handleMessage checks it again for messages already
     * queued. Any exception is logged.
     */
    public void destroy() {
        try {
            // The config list is emptied in place before the reference is dropped, so any holder
            // of that list sees it empty.
            if (this.configedSdkListWrapper != null && this.configedSdkListWrapper.getSdklist() != null) {
                this.configedSdkListWrapper.getSdklist().clear();
                this.configedSdkListWrapper = null;
            }

            this.sessionResult = null;
            if (this.sharedSdks != null) {
                this.sharedSdks.clear();
            }

            if (this.handler != null) {
                // Set before messages are removed, so callbacks still running elsewhere stop
                // posting new ones.
                handler.exit = true;
                for (int i = 0; i < 7; i++) {
                    handler.removeMessages(MSG_CODE_BASE + i);
                }
                this.handler = null;
            }
            ThreadPoolHelper.getInstance().shutdown();
            SdkEnum.destroy();
            Logger.d(TAG, " Destroy SessionManager ", null);
        } catch (Exception e) {
            Logger.e(TAG, " Destroy SessionManager Error ", e);
        }
    }

    /**
     * Skips the init and session checks and goes straight to a list request, so the parsed config
     * and a session must already exist. Only adType, label and sessionListener are taken from
     * config.
     */
    public void requestSharedSdks(SessionConfiguration config) {
        createHandlerIfNessssary();
        doObtainSdk(config);
    }

    /**
     * Synchronized so concurrent callers cannot create two handlers. Handler's no-argument
     * constructor binds to the calling thread's Looper and throws on a thread without one. That
     * failure is swallowed and handler stays null; InitTask then exits without posting and
     * callbacks post nothing.
     */
    private synchronized void createHandlerIfNessssary() {
        if (this.handler == null) {
            try {
                this.handler = new SessionHandler(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Defaults for a session request. retryCount 0 means one attempt, because after a failure
     * requestedCount is 1, which is not below retryCount + 1. needToObtainSdklist chains a list
     * request after success, and getCacheBeforeStarting tries the stored session first.
     */
    public SessionConfiguration getDefaultSessionConfiguration() {
        SessionConfiguration defConfig = new SessionConfiguration();
        defConfig.retryCount = 0;
        defConfig.retryDelay = 500;
        defConfig.requestedCount = 0;
        defConfig.needToObtainSdklist = true;
        defConfig.getCacheBeforeStarting = true;
        return defConfig;
    }

    /**
     * Same one-attempt defaults as a session request; the list task reads no cache whatever this
     * flag says, since its getLocalData returns false.
     */
    private ObtainSdklistConfiguration getDefaultObtainSdklistConfiguration() {
        ObtainSdklistConfiguration defConfig = new ObtainSdklistConfiguration();
        defConfig.retryCount = 0;
        defConfig.retryDelay = 500;
        defConfig.requestedCount = 0;
        defConfig.getCacheBeforeStarting = false;
        return defConfig;
    }

    /**
     * 创建会话监听器
     * 
     */
    public static interface SessionListener {

        /**
         * 获取到平台列表
         */
        void onObtainSdklist();

        /**
         * 创建会话失败
         */
        void onFailToCreateSession(ErrorCode errorCode);

        /**
         * Called on the handler thread with SERVER_NO_AD when the fetched list is still empty
         * after all attempts, or with the failing code otherwise. SERVER_SESSION_EXPIRES is not
         * reported here: it starts a new session instead.
         */
        void onFailToObtainSdklist(ErrorCode errorCode);

        /**
         * Called from decodeServerSdklist when the server answers status 3, or when the last list
         * entry has reached its daily show cap.
         */
        void onStop();

        void onSessionCreated();


    }

    /* package */static class BaseSessionConfiguration {
        /**
         * Settings shared by both request kinds. The same object is reused across retries, so the
         * task and its callback see the same counters.
         */
        AdType adType;// adType
        String label;
        SessionListener sessionListener;// 监听器
        String url;// url
        boolean debug = false;// 是否开启调试日志
        int retryCount = 0;// 重试次数
        int retryDelay = 0;// 重试间隔

        /**
         * The callbacks increment it on each failed or empty attempt, and another attempt runs
         * while it is below retryCount + 1. Example: retryCount 2 allows attempts 1, 2 and 3; the
         * third failure is reported.
         */
        int requestedCount = 0;// 已经请求次数

        /**
         * For the session task, true loads the last stored session from the database first; false
         * deletes stored sessions before going to the server.
         */
        boolean getCacheBeforeStarting = true;// 优先获取缓存
        /**
         * Each configuration gets its own URLConnectionRequest, which both task kinds use to POST
         * their JSON body.
         */
        HttpRequest request = new URLConnectionRequest();
    }

    /* package */static class SessionConfiguration extends BaseSessionConfiguration {
        /**
         * When a NORMAL session arrives and this is true, SessionCallback builds a list request
         * and hands it to MSG_ON_SESSION_CREATED to run.
         */
        boolean needToObtainSdklist = true;// 获取一级flag,用于session获取完成后开始获取平台列表


        @Override
        public String toString() {
            return "SessionConfiguration [needToObtainSdklist=" + needToObtainSdklist + ", adType=" + adType
                    + ", sessionListener=" + sessionListener + ", url=" + url + ", retryCount=" + retryCount
                    + ", retryDelay=" + retryDelay + ", requestedCount=" + requestedCount
                    + ", getCacheBeforeStarting=" + getCacheBeforeStarting + "]";
        }
    }

    /* package */static class ObtainSdklistConfiguration extends BaseSessionConfiguration {
        /**
         * Sent as sessionId in the list request body.
         */
        String session;// 会话id
        boolean getCacheAfterFailing = true;// 平台列表获取失败，是否从本地获取

        @Override
        public String toString() {
            return "ObtainSdklistConfiguration [session=" + session + ", getCacheAfterFailing=" + getCacheAfterFailing
                    + ", adType=" + adType + ", sessionListener=" + sessionListener + ", url=" + url + ", retryCount="
                    + retryCount + ", retryDelay=" + retryDelay + ", requestedCount=" + requestedCount
                    + ", getCacheBeforeStarting=" + getCacheBeforeStarting + "]";
        }
    }

    /* package */class SessionHandler extends Handler {

        /**
         * Written by destroy on the caller's thread and read by InitTask, the callbacks and the
         * handler thread, hence volatile.
         */
        volatile boolean exit = false;

        RefreshedSessionManager refreshedSessionManager;

        SessionHandler(RefreshedSessionManager manager) {
            this.refreshedSessionManager = manager;
        }

        /**
         * Runs on the Looper the handler was created on. Each message carries a SessionInfomation
         * whose config identifies the request; what data and data2 hold depends on msg.what.
         */
        @Override
        public void handleMessage(Message msg) {
            RefreshedSessionManager sessionManager = this.refreshedSessionManager;
            if (sessionManager == null || exit)
                return;

            switch (msg.what) {

            /*
             * 初始化key成功
             */
                case MSG_ON_INIT_LOACL_KEYS:
                    // The parsed wrapper is stored before doAfterIniting runs, because its session
                    // and list paths depend on it.
                    SessionInfomation info = (SessionInfomation) msg.obj;
                    ConfiguredSdkListWrapper configuredSdkListWrapper = (ConfiguredSdkListWrapper) info.data;
                    SessionConfiguration c = (SessionConfiguration) info.config;
                    sessionManager.setConfiguredSdkListWrapper(configuredSdkListWrapper);
                    if (c.debug)
                        Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "解析配置文件或者默认平台成功，开始获取session或者平台列表.", null);
                    sessionManager.doAfterIniting(c);

                    break;
                // info.data holds the wrapped exception, but the listener always gets
                // CONFIG_ERROR, whatever the cause.
                case MSG_ON_FAIL_TO_LOACL_KEYS:
                    info = (SessionInfomation) msg.obj;
                    BaseSessionConfiguration config = info.config;
                    Exception e = (Exception) info.data;
                    if (config.debug)
                        Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "解析配置文件或者默认平台失败.", e);
                    config.sessionListener.onFailToCreateSession(ErrorCode.CONFIG_ERROR);
                    break;
                case MSG_ON_OBTAIN_SDKLIST:
                    info = (SessionInfomation) msg.obj;
                    config = info.config;
                    if (config.debug)
                        Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "当前获取平台任务结束.", null);
                    if (info == null || config == null || config.sessionListener == null)
                        return;
                    // info.data is the SessionInfomation returned by the list task; its data2 is
                    // the decoded platform queue.
                    SessionInfomation in = (SessionInfomation) info.data;
                    final Queue<SdkBean> sdkList = (Queue<SdkBean>) in.data2;
                    if (sdkList == null || sdkList.size() == 0) {
                        config.sessionListener.onFailToObtainSdklist(ErrorCode.SERVER_NO_AD);
                    } else {
                        // Stored before notifying, so the listener can read the queue through
                        // getSharedSdks.
                        sessionManager.addSharedSdks(config.adType, sdkList);
                        config.sessionListener.onObtainSdklist();
                    }
                    break;
                case MSG_ON_FAILE_TO_OBTAIN_SDKLIST:
                    info = (SessionInfomation) msg.obj;
                    ErrorCode errorCode = (ErrorCode) info.data;
                    config = info.config;
                    // An expired session is not reported as a list failure. A fresh session
                    // request with the cache off starts instead, and its success chains to a new
                    // list request through needToObtainSdklist. The new config has retryCount 0,
                    // so each of those requests gets one attempt.
                    if (errorCode == ErrorCode.SERVER_SESSION_EXPIRES) {
                        if (config.debug)
                            Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "当前获取平台任务失败，session失效，重新获取session和平台列表", null);
                        SessionConfiguration defConfig = sessionManager.getDefaultSessionConfiguration();
                        defConfig.adType = config.adType;
                        defConfig.label = config.label;
                        defConfig.getCacheBeforeStarting = false;
                        defConfig.sessionListener = config.sessionListener;
                        sessionManager.reCreateSession(defConfig);
                    } else {
                        if (config.debug)
                            Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "当前获取平台任务失败，任务结束", null);
                        config.sessionListener.onFailToObtainSdklist(errorCode);
                    }
                    break;
                // The listener gets the code carried in info.data; any exception in this branch is
                // logged instead.
                case MSG_ON_CREATE_SESSION_FAILED:

                    try {
                        Logger.e(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "session创建失败.", null);
                        info = (SessionInfomation) msg.obj;
                        config = info.config;
                        sessionManager.getConfiguredSdkListWrapper().getHostSdk();
                        ErrorCode error = (ErrorCode) info.data;
                        config.sessionListener.onFailToCreateSession(error);
                    } catch (Exception e2) {
                        Logger.e(TAG, "Error Occur When Session Create Fail!", e2);
                    }
                    break;
                // Stores the result even when its status is expired, and puts the session id into
                // the host SDK keys of both the wrapper and SdkEnum. It then runs data2, which is
                // a list request after a NORMAL session, or the same session task again after an
                // expired one.
                case MSG_ON_SESSION_CREATED:

                    try {
                        Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "session创建成功.", null);
                        info = (SessionInfomation) msg.obj;
                        SessionResult sessionResult = (SessionResult) info.data;
                        sessionManager.setSessionResult(sessionResult);// 保存sessionId
                        ConfiguredSdkListWrapper w = sessionManager.getConfiguredSdkListWrapper();// 更换host的keys
                        w.setHostSdkKeys(new String[] { sessionResult.getSessionID() });
                        SdkEnum host = SdkEnum.getHostSdk();
                        host.setKeys(new String[] { sessionResult.getSessionID() });
                        SessionTask nextTask = (SessionTask) info.data2;

                        // Null when no list is wanted; execute resubmits the task to the pool.
                        if (nextTask != null) {
                            Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "session创建成功，尝试获取平台列表.", null);
                            nextTask.execute();
                        }
                    } catch (Exception e2) {
                        Logger.e(TAG, "Error Occur When Session Created!", e2);
                    }

                    break;
                default:
                    break;
            }

        }

    }

    /* package */class SessionTask extends HttpTask {

        /**
         * Set by the constructor or setConfig. The callback reads and changes this same object to
         * count attempts.
         */
        protected BaseSessionConfiguration config;

        public SessionTask(String url, HttpListener listener) {
            super(url, listener);
        }

        /**
         * Does nothing here; each subclass stores the callback and points the callback's
         * previousTask back at itself.
         */
        protected void setSessionCallback(HttpListener callback) {

        }

        protected void setConfig(BaseSessionConfiguration config) {
            this.config = config;
        }

        /**
         * Resubmits this same task object to the pool, both for retries and for the follow-up task
         * chained after a session.
         */
        void execute() {
            ThreadPoolHelper pool = ThreadPoolHelper.getInstance();
            pool.submit(this);
        }
    }

    /* package */class EstablishSessionTask extends SessionTask {

        /**
         * Leaves config null, and getLocalData and getServerData both read it, so setConfig must
         * be called before the task runs.
         */
        public EstablishSessionTask(String url, SessionCallback listener) {
            super(url, listener);
        }

        public EstablishSessionTask(SessionConfiguration config, SessionCallback listener) {
            super(config.url, listener);
            this.config = config;
            setSessionCallback(listener);
        }

        @Override
        protected void setSessionCallback(HttpListener callback) {// 设置listener,在无需listener的时候提供接口，以免强制转型导致空指针或类型不匹配

            // listener is inherited from HttpTask. The back-link lets SessionCallback read this
            // task's config and resubmit the task.
            this.listener = callback;
            if (listener != null)
                ((SessionCallback) listener).previousTask = this;
        }

        /**
         * With getCacheBeforeStarting, a stored session found in the database becomes retData,
         * refreshTimeLimit is reloaded from preferences, and the method returns true. Without it,
         * stored sessions are deleted, so later cached reads find none until a new one is saved.
         */
        @Override
        protected boolean getLocalData() throws NordetixException {
            // 尝试从本地获取数据
            if (config.getCacheBeforeStarting) {
                DBAdapter adapter = DBAdapter.getInstance(context);

                retData = adapter.getLastSession();
                if (config.debug)
                    Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session：从本地获取session：" + this.retData, null);
                if (retData != null) {
                    GlobalConfiguration.NordetixAdConfig.refreshTimeLimit = SpAdapter.getRefreshTime(context);
                    return true;
                }
            } else {
                DBAdapter adapter = DBAdapter.getInstance(context);
                adapter.cleanupSession();
            }

            return false;
        }

        /**
         * POSTs the device description and decodes the reply. ConnectException is caught before
         * IOException because it is a subclass. It maps to SERVER_CONNECT_ERROR, which
         * SessionCallback treats as final; other I/O errors map to SERVER_NETWORK_ERROR, which
         * counts toward retries.
         */
        @Override
        protected boolean getServerData() throws NordetixException {
            JSONObject data = collectSessionMode();
            HttpRequest request = config.request;
            String retString;
            try {
                if (config.debug)
                    Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session：从服务器获取session，请求数据:" + data.toString(), null);
                retString = request.postRequest(url, data.toString());
                if (config.debug)
                    Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session：从服务器获取session,返回数据：" + retString, null);
            } catch (ConnectException e) {
                throw new NordetixException(ErrorCode.SERVER_CONNECT_ERROR, "Create Session Error due to Connect Exception!", e);
            } catch (IOException e) {
                throw new NordetixException(ErrorCode.SERVER_NETWORK_ERROR, "Create Session Error due to network!", e);
            }
            try {
                retData = decodeAndSaveSession(retString);
            } catch (NordetixException e) {
                throw e;
            }
            return true;
        }


        /**
         * 获取session ID
         * 
         * @return
         */
        private String getSession() {
            SessionResult data = (SessionResult) this.retData;
            return data.getSessionID();
        }

        /**
         * 获取sessionMode
         * 
         * @return {@link JSONObject}
         */
        private JSONObject collectSessionMode() {

            // Builds the session request body from SessionMode. A JSON error is printed, and the
            // partly filled object is returned.
            SessionMode sessionMode = new SessionMode(context);

            JSONObject ret = new JSONObject();
            try {
                // Falls back from the MAC to the local IP address and then to a fixed placeholder,
                // so clientMac is never null when sent.
                String clientMac = sessionMode.getClientMac();
                if (clientMac == null)
                    clientMac = MetaHelper.getLocalIpAddress();
                if (clientMac == null)
                    clientMac = "0:0:0:0";
                ret.put("clientMac", clientMac);

                ret.put("sdkKey", sessionMode.getSdkKey());

                ret.put("appID", sessionMode.getAppId());

                ret.put("clientVersion", sessionMode.getSdkVersion());

                ret.put("packageName", sessionMode.getAppName());

                ret.put("osName", sessionMode.getOsType());

                ret.put("osVersion", sessionMode.getOsVersion());

                ret.put("mobileBrand", sessionMode.getMobileBrand());

                ret.put("mobileModel", sessionMode.getMobileModel());

                ret.put("screenSize", sessionMode.getScreenSize());

                ret.put("deviceID", sessionMode.getDeviceId());

                ret.put("language", sessionMode.getLanguage());

                ret.put("timeZone", sessionMode.getTimezone());

                ret.put("timeZoneID", sessionMode.getTimeZoneID());

                String carrierID = sessionMode.getCarrierID();
                // Always sends exactly five characters: the first five of a longer id, or "00000"
                // for a shorter one. Example: "1234567" becomes "12345", and "123" becomes
                // "00000".
                if (carrierID.length() >= 5) {
                    carrierID = carrierID.substring(0, 5);
                    ret.put("carrierID", carrierID);
                } else {
                    ret.put("carrierID", "00000");
                }

                ret.put("latitude", sessionMode.getLatitude());

                ret.put("longitude", sessionMode.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return ret;
        }

        /**
         * 解析json，保存session数据
         * 
         * @param session 服务器返回的session数据
         * @return
         */
        private SessionResult decodeAndSaveSession(String session) {
            // Accepts only status 0. The reply must also have message, sessionId and
            // sessionExpire, or a JSONException follows and becomes SERVER_RESP_ERROR carrying the
            // raw reply. NordetixException is unchecked, since this method throws it without
            // declaring it.
            try {
                JSONObject json = new JSONObject(session);
                int status = json.getInt("status");
                if (status == 0) {
                    // The value is discarded; the call only makes a reply without message fail
                    // parsing.
                    json.getString("message");
                    String sessionId = json.getString("sessionId");
                    int sessionExpire = json.getInt("sessionExpire");
                    // Optional. When present it is saved to preferences, and getLocalData later
                    // reads it back into refreshTimeLimit.
                    if (json.has("refreshTimeLimit")) {
                        int r = json.getInt("refreshTimeLimit");
                        SpAdapter.saveRefreshTime(context, r);
                    }

                    SessionResult sessionResult = new SessionResult();
                    sessionResult.setSessionID(sessionId);
                    sessionResult.setExpireTime(sessionExpire);
                    // The created time is the wall-clock time in milliseconds at receipt; the
                    // expire time is stored exactly as the server sent it.
                    sessionResult.setCreatedTime(System.currentTimeMillis());

                    // 保存session会话结果
                    DBAdapter adapter = DBAdapter.getInstance(context);
                    // Saved before returning, so a later request with getCacheBeforeStarting can
                    // reuse this session without a server call.
                    adapter.saveSession(sessionResult);
                    return sessionResult;
                } else {
                    throw new NordetixException(ErrorCode.SERVER_RESP_ERROR,
                            "Decode Session Error due to Error Response:" + session);
                }

            } catch (JSONException e) {
                throw new NordetixException(ErrorCode.SERVER_RESP_ERROR,
                        "Decode Session Error due to Error Response:" + session, e);
            }
        }
    }

    /* package */class RequestSdklistTask extends SessionTask {

        /**
         * Requests the platform list for one ad type within the current session, and maps each
         * entry to a locally configured platform.
         */
        public RequestSdklistTask(String url, String session, AdType adType, HttpListener listener) {
            super(url, listener);
        }

        public RequestSdklistTask(String url, HttpListener listener) {
            super(url, listener);
        }

        public RequestSdklistTask(ObtainSdklistConfiguration config, SdklistCallback listener) {
            super(config.url, listener);
            this.config = config;
            setSessionCallback(listener);
        }

        @Override
        protected void setSessionCallback(HttpListener callback) {// 设置listener,在无需listener的时候提供接口，以免强制转型导致空指针或类型不匹配
            this.listener = callback;
            if (listener != null)
                ((SdklistCallback) listener).previousTask = this;
        }

        @Override
        protected boolean getLocalData() throws NordetixException {
            if (config.debug)
                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表：本地获取：" + this.retData, null);
            // No cache is used for the list, so every run goes to the server.
            return false;
        }

        /**
         * Uses the same exception mapping as the session task. The raw reply is saved for the ad
         * type only after decodeSdklist succeeds, so a list it rejects is never stored.
         */
        @Override
        protected boolean getServerData() {
            HttpRequest request = config.request;
            String retString;
            try {
                JSONObject requestBody = getRequestBody();
                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表：服务器获取,请求体：" + requestBody, null);
                System.out.println("url--->"+url);
                retString = request.postRequest(url, requestBody.toString());
                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表：服务器获取，响应数据：" + retString, null);
            } catch (ConnectException e) {
                throw new NordetixException(ErrorCode.SERVER_CONNECT_ERROR, "Obtain Sdklist Error due to Connect Exception!", e);
            } catch (IOException e) {
                throw new NordetixException(ErrorCode.SERVER_NETWORK_ERROR, "Obtain Sdklist Error due to network!", e);
            }
            try {
                ObtainSdklistConfiguration c = (ObtainSdklistConfiguration) config;
                retData = decodeSdklist(c.adType, retString);
                DBAdapter adapter = DBAdapter.getInstance(context);
                adapter.saveSdklist(config.adType, retString);
            } catch (NordetixException e) {
                throw e;
            }
            return true;
        }

        private String getFakeData() {
            return "{'status':0,'defaultPlatformId':'chartboost','list':[{'name':'adlayout','runtime':10,'id':29,'plm_id':'chartboost','skip_plm_id':'adlayout'}]}";
        }

        /**
         * 获取本次请求的数据体
         * 
         * @return
         */
        private JSONObject getRequestBody() {
            // The body holds sessionId, the ad type's code, and the label as adpos_key. A JSON
            // error is printed, and a partial body is returned.
            JSONObject ret = new JSONObject();
            try {
                ObtainSdklistConfiguration c = (ObtainSdklistConfiguration) config;

                ret.put("sessionId", c.session);

                ret.put("adType", c.adType.getCode());

                System.out.println( "这个位置是--》" + c.label);
                ret.put("adpos_key", c.label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * 解析请求平台列表返回的数据，并根据本地配置的平台补全平台code和key；
         * 列表中存在未配置的平台时抛出异常。
         * 
         * @param adType
         * @param data
         * @return
         */
        private SessionInfomation decodeSdklist(AdType adType, String data) {
            // Matches each server entry to a local config entry by platform name, ignoring case,
            // and copies its code and keys; the skip platform's name is resolved to its code the
            // same way. Example: a server plm_id "Foo" matches a local sdk_name "foo". If any
            // entry still has code -1 after matching, the whole list is rejected with
            // SERVER_RESP_ERROR. The parsed config must be present.
            SessionInfomation info = decodeServerSdklist(adType, data);
            Queue<SdkBean> serverSdklist = (Queue<SdkBean>) info.data2;
            ConfiguredSdkListWrapper configuredSdkListWrapper = getConfiguredSdkListWrapper();
            List<ConfiguredSdk> localSdklist = configuredSdkListWrapper.getSdklist();

            int size1 = serverSdklist.size();
            int size2 = localSdklist.size();
            // Every server entry is compared with every local entry, so a later local match
            // overwrites an earlier one.
            for (SdkBean s : serverSdklist) {
                for (int j = 0; j < size2; j++) {
                    ConfiguredSdk configuredBean = localSdklist.get(j);
                    if (s.getSdkString().equalsIgnoreCase(configuredBean.getSdkString())) {
                        s.setSdkCode(configuredBean.getSdkCode());
                        s.setSdkKeys(configuredBean.getSdkKeys());
                    }
                    if (s.getSkipSdkString().equalsIgnoreCase(configuredBean.getSdkString())) {
                        s.setSkipSdk(configuredBean.getSdkCode());
                    }
                }
            }
            for (SdkBean s : serverSdklist) {
                if (s.getSdkCode() == -1) {
                    throw new NordetixException(ErrorCode.SERVER_RESP_ERROR, "Server response error due to sdklist contains error !");
                }
            }
            return info;
        }

        /**
         * 解析服务器返回的平台列表数据
         * 
         * @param adType
         * @param data
         * @return
         */
        private SessionInfomation decodeServerSdklist(AdType adType, String data) {

            // Status 0 yields the queue in info.data2, and status 1 raises SERVER_SESSION_EXPIRES.
            // Status 3 calls onStop, then falls through to the SERVER_RESP_ERROR at the end, as do
            // every other status and any JSON error.
            SessionInfomation info = new SessionInfomation();

            Logger.i("", "decodeServerSdklist data:" + data);
            Logger.i("", "decodeServerSdklist adType:" + adType);
            try {
                JSONObject obj = new JSONObject(data);
                int status = obj.getInt("status");

                if (0 == status) {
                    Queue<SdkBean> beanList = new LinkedBlockingQueue<SdkBean>();

                    // 获取默认展现时间
                    if (obj.has("defaultRuntime")) {
                        // Only BANNER uses a positive defaultRuntime. It replaces the global
                        // banner default before the entries are read, so entries in this same call
                        // already fall back to the new value.
                        int defaultRuntime = obj.getInt("defaultRuntime");
                        if (defaultRuntime > 0)
                            switch (adType) {
                                case BANNER:
                                    GlobalConfiguration.AdConfig.defBannerPlayTime = defaultRuntime;
                                    break;
                                default:
                                    break;
                            }
                    }

                    JSONArray sdklist = obj.getJSONArray("list");
                    for (int i = 0; i < sdklist.length(); i++) {
                        // Cleared only by the daily-cap check below; a cleared entry is decoded
                        // but not queued.
                        boolean isAdd = true;
                        JSONObject sdk = sdklist.getJSONObject(i);
                        int taskId = sdk.getInt("id");
                        String taskName = sdk.getString("name");
                        String sdkString = sdk.getString("plm_id");
                        String skipSdkString = sdk.getString("skip_plm_id");
                        // num1 sets the skip platform's cap. Both caps default to 5 when absent.
                        int maxSkipTime = 5;
                        if(sdk.has("num1")){
                            maxSkipTime = sdk.getInt("num1");
                        }

                        int showTime = sdk.getInt("runtime");
                        int showPlmTimes = 5;
                        if(sdk.has("num")){
                            showPlmTimes = sdk.getInt("num");
                        }

                        // A runtime of 0 or less falls back to the global default for the ad type.
                        switch (adType) {
                            case BANNER:
                                showTime = showTime > 0 ? showTime : GlobalConfiguration.AdConfig.defBannerPlayTime;
                                break;
                            case POPUP:
                            case FULLSCREEN:
                            case INTERSTITIAL_COMPOSE:
                            case INTERSTITIAL_ONLY:
                                showTime = showTime > 0 ? showTime : GlobalConfiguration.AdConfig.defPopupPlayTime;

                                // Daily cap per platform, kept in a preferences file named after
                                // the platform, or in one fixed file for INTERSTITIAL_ONLY. The
                                // cap from num is written first; then showDate and showTimes are
                                // read from the same file. An entry is dropped when showDate is
                                // today and showTimes has reached the cap. The last entry is never
                                // dropped: it triggers onStop and stays queued. Example: cap 3 and
                                // showTimes 3 today drops entry 2 of 4.
                                if(sdkString != null){

                                    String file = sdkString;
                                    if(AdType.INTERSTITIAL_ONLY == adType){

                                        file = "adlayout_Interstitial";

                                    }
                                    SharedPreferences share = context.getSharedPreferences(file,0);
                                    SharedPreferences.Editor editor = share.edit();
                                    editor.putInt("showMaxTimes",showPlmTimes);
                                    editor.commit();
                                    String date = share.getString("showDate","");
                                    int times = share.getInt("showTimes",0);
                                    SimpleDateFormat simpleDate = new SimpleDateFormat ("yyyy-MM-dd");
                                    Logger.d(TAG,adType+" 这个广告平台展现次数为设定 "+showPlmTimes+" 已经展示的次数"+times,null);
                                    // Today is Utils.getTime formatted as yyyy-MM-dd. A different
                                    // or missing showDate counts as no shows today.
                                    if(simpleDate.format(Utils.getTime()).equals(date)){
                                        // times > showPlmTimes - 1 is the same as times >=
                                        // showPlmTimes for integers.
                                        if(times > showPlmTimes-1){

                                            if(i +1 == sdklist.length()){

                                                Logger.d(TAG,adType+" onStop",null);
                                                config.sessionListener.onStop();

                                            }else{

                                                isAdd = false;
                                            }
                                        }
                                    }
                                }

                                // The skip platform's own preferences file gets its cap from num1.
                                if(skipSdkString != null){
                                    SharedPreferences s = context.getSharedPreferences(skipSdkString,0);
                                    SharedPreferences.Editor editor = s.edit();
                                    editor.putInt("showMaxTimes",maxSkipTime);
                                    editor.commit();
                                }

                                break;
                            case ICON:
                                showTime = showTime > 0 ? showTime : GlobalConfiguration.AdConfig.defIconPlayTime;
                                break;
                            default:
                                break;
                        }
                        // These types end with a near-maximal show time whatever the runtime, so
                        // only BANNER keeps the value computed above.
                        if (adType == AdType.POPUP || adType == AdType.FULLSCREEN || adType == AdType.ICON
                                || adType == AdType.INTERSTITIAL_COMPOSE || adType == AdType.INTERSTITIAL_ONLY) {
                            showTime = Integer.MAX_VALUE - 100;
                        }
                        SdkBean bean = new SdkBean();
                        bean.setTaskId(taskId);
                        bean.setTaskName(taskName);
                        bean.setSdkString(sdkString);
                        bean.setSkipSdkString(skipSdkString);
                        bean.setShowTime(showTime);
                        if (isAdd)
                            beanList.add(bean);
                    }
                    if (config.debug)
                        Log.d(TAG, "decodeServerSdklist return " + beanList);
                    // Only data2 is set; every reader takes the queue from there.
                    info.data2 = beanList;
                    return info;
                } else if (1 == status) {
                    Logger.d(TAG, "decodeServerSdklist error:SERVER_SESSION_EXPIRES", null);
                    throw new NordetixException(ErrorCode.SERVER_SESSION_EXPIRES, "Obatain Sdk error,return data:" + data);
                } else if (3 == status) {// 此广告位不再显示
                    System.out.println("此广告位不现实");
                    config.sessionListener.onStop();
                }
            } catch (JSONException e) {

            }
            // Reached for status 3, for any status other than 0 and 1, and for malformed JSON,
            // which is caught above without logging.
            throw new NordetixException(ErrorCode.SERVER_RESP_ERROR,
                    "Obatain Sdk error,return data:" + data);
        }
    }

    /* package */ class InitTask implements Runnable {

        /**
         * Built on the caller's thread with whatever handler exists at that moment.
         */
        private final SessionConfiguration config;

        private SessionHandler handler;

        InitTask(SessionConfiguration config, SessionHandler handler) {
            this.config = config;
            this.handler = handler;
        }

        /**
         * Reuses a wrapper that is already stored; otherwise it parses the asset and configures
         * SdkEnum. The wrapper is not stored here: it is posted, and the handler stores it. Any
         * exception, including a NordetixException from parsing, is wrapped and posted as
         * MSG_ON_FAIL_TO_LOACL_KEYS. Nothing is posted when there is no handler or it has exited.
         */
        @Override
        public void run() {
            Message msg;
            SessionInfomation info = new SessionInfomation();
            info.config = config;

            try {
                // 首先尝试从本地读取
                ConfiguredSdkListWrapper configuredSdkListWrapper = getConfiguredSdkListWrapper();

                if (configuredSdkListWrapper == null) { // 文件没有初始化
                    configuredSdkListWrapper = decodeLocalSdks();
                    initKeys(configuredSdkListWrapper);
                }
                if (handler == null || handler.exit) {
                    return;
                }
                info.data = configuredSdkListWrapper;
                msg = handler.obtainMessage(MSG_ON_INIT_LOACL_KEYS, info);
                handler.sendMessage(msg);
            } catch (Exception e) {
                if (handler == null || handler.exit) {
                    return;
                }
                info.data = new NordetixException(e);
                msg = handler.obtainMessage(MSG_ON_FAIL_TO_LOACL_KEYS, info);
                handler.sendMessage(msg);
            }
        }

        /**
         * 从assets中读取约定的本地配置数据，并解析。
         * 
         * @return {@link ConfiguredSdkListWrapper}
         * @throws NordetixException 文件无法读取、内容格式错误或找不到host sdk时抛出此异常
         */
        ConfiguredSdkListWrapper decodeLocalSdks() {
            // Reads default_sdk.txt from assets. Each sdk_list entry gives sdk_code, sdk_name and
            // sdk_key_names, which names other fields of the same entry whose values become its
            // keys in order; ["k1","k2"] gives keys {k1 value, k2 value}. host_sdk must equal one
            // entry's code. app_id, sdk_key and sdk_version are set before the host check, so they
            // stay set even when it fails.
            String data;
            try {
                data = HttpUtil.readString(context.getAssets().open("default_sdk.txt"));
            } catch (IOException e) {
                throw new NordetixException("Can't read data from default_sdk.txt,please check config:" + e);
            }
            try {
                JSONObject jsonObject = new JSONObject(data);

                // 解析平台id与sdk名称
                JSONArray jsonArray = jsonObject.getJSONArray("sdk_list");
                int sdkLength = jsonArray.length();
                List<ConfiguredSdk> list = new ArrayList<ConfiguredSdk>();
                for (int i = 0; i < sdkLength; i++) {
                    ConfiguredSdk sdkBean = new ConfiguredSdk();
                    JSONObject o = jsonArray.getJSONObject(i);
                    sdkBean.setSdkCode(o.getInt("sdk_code"));
                    sdkBean.setSdkString(o.getString("sdk_name"));

                    // 解析二级json
                    JSONArray keyNames = o.getJSONArray("sdk_key_names");
                    int keyLength = keyNames.length();
                    String[] keys = new String[keyLength];
                    String keyName;
                    for (int index = 0; index < keyLength; index++) {
                        keyName = keyNames.getString(index);
                        keys[index] = o.getString(keyName);
                    }
                    sdkBean.setSdkKeys(keys);
                    list.add(sdkBean);
                }

                // 解析第一个基本参数
                int hostSdk = jsonObject.getInt("host_sdk");
                boolean findHostSdk = false;
                for (ConfiguredSdk bean : list) {
                    if (hostSdk == bean.getSdkCode())
                        findHostSdk = true;
                }
                // 解析第二个参数
                int appId = jsonObject.getInt("app_id");
                String sdkKey = jsonObject.getString("sdk_key");
                String sdkVersion = jsonObject.getString("sdk_version");
                GlobalConfiguration.AdConfig.appId = appId;
                GlobalConfiguration.AdConfig.sdkKey = sdkKey;
                GlobalConfiguration.AdConfig.sdkVersion = sdkVersion;
                if (!findHostSdk) {
                    throw new NordetixException("[RcAd]Can't find host sdk,please check config file!");
                }
                ConfiguredSdkListWrapper sdkList = new ConfiguredSdkListWrapper();
                sdkList.setHostSdkCode(hostSdk);
                sdkList.setSdklist(list);
                return sdkList;
            } catch (JSONException e) {
                throw new NordetixException("Error data,please check config:" + e);
            }
        }

        /**
         * 初始化各平台所需key
         * 
         * @param localSdks
         */
        private void initKeys(ConfiguredSdkListWrapper localSdks) {
            // 获取所有第三方广告平台key数据
            SdkEnum[] values = SdkEnum.values();
            // Each SdkEnum constant whose name equals a configured sdk name, ignoring case, gets
            // that entry's code and keys and is marked configured. The constant named like the
            // host's sdk is marked as host. If no host results, this throws, and InitTask reports
            // it as a config error.
            List<ConfiguredSdk> configedList = localSdks.getSdklist();
            String hostSdkString = localSdks.getHostSdk().getSdkString();
            for (SdkEnum e : values) {
                for (ConfiguredSdk bean : configedList) {
                    if (e.name().equalsIgnoreCase(bean.getSdkString())) {
                        e.setSdkCode(bean.getSdkCode());
                        e.setKeys(bean.getSdkKeys());
                        e.setConfigured(true);
                    }
                    if (e.name().equalsIgnoreCase(hostSdkString)) {
                        e.setHostSdk(true);
                    }
                }
            }
            boolean logFlag = GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG;
            SdkEnum hostSdk = SdkEnum.getHostSdk();
            if (hostSdk == null)
                throw new NordetixException("[RcAd]Host sdk is not init,your SdkEnum's name must be in accordance with config file! ");
        }

    }

    /**
     * Message payload whose fields depend on the code. MSG_ON_INIT_LOACL_KEYS: data is the
     * wrapper; MSG_ON_FAIL_TO_LOACL_KEYS: a NordetixException. MSG_ON_SESSION_CREATED: data is the
     * SessionResult, data2 the follow-up task. MSG_ON_OBTAIN_SDKLIST: data is the list task's own
     * SessionInfomation, whose data2 is the queue. Failure messages carry an ErrorCode in data.
     */
    public static class SessionInfomation {
        BaseSessionConfiguration config;
        Object data;
        Object data2;
    }

    /* package */class SessionCallback implements HttpTask.HttpListener {
        /**
         * Turns session task results into handler messages, retries or follow-up tasks.
         */
        private SessionHandler handler;
        /**
         * Set by the task's setSessionCallback. It supplies the config and is the task resubmitted
         * on retry.
         */
        SessionTask previousTask;// 上一个任务
        SessionTask nextTask;// 下一个任务

        public SessionCallback(SessionHandler handler) {
            super();
            this.handler = handler;
        }

        /**
         * NORMAL builds a one-attempt list request, copying debug and label, when
         * needToObtainSdklist is set. PENDING_EXPIRED or EXPIRED reuses the same session task with
         * the cache off, so the rerun goes to the server. EMPTY posts nothing. The other outcomes
         * post the result and the follow-up in MSG_ON_SESSION_CREATED, so the follow-up runs only
         * after the handler stores the result. A NordetixException goes to onFailToReceiveData.
         */
        @Override
        public void onReceiveData(Object data) {
            if (handler != null && !handler.exit)
                try {
                    SessionConfiguration config = (SessionConfiguration) previousTask.config;
                    SessionResult sessionResult = (SessionResult) data;
                    SessionStatus status = sessionResult.getSessionStatus();
                    if (SessionStatus.NORMAL == status) {
                        if (config.needToObtainSdklist) {// 需要下一步获取平台列表
                            if (config.debug)
                                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session正常，准备获取平台列表", null);
                            ObtainSdklistConfiguration config2 = getDefaultObtainSdklistConfiguration();
                            config2.adType = config.adType;
                            config2.url = "http://adserver.example/AdlayoutBossWeb/platform/getPlatformTag.do";
                            config2.session = sessionResult.getSessionID();
                            config2.sessionListener = config.sessionListener;
                            config2.debug = config.debug;
                            config2.label = config.label;

                            nextTask = new RequestSdklistTask(config2, new SdklistCallback(handler));
                        } else {
                            nextTask = null;
                        }
                    } else if (SessionStatus.PENDING_EXPIRED == status || SessionStatus.EXPIRED == status) {
                        if (config.debug)
                            Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session正常，session失效或者即将失效，重新从服务器获取session", null);
                        // With the cache off, the rerun's getLocalData deletes the stored session
                        // instead of returning it again.
                        config.needToObtainSdklist = true;
                        config.getCacheBeforeStarting = false;
                        nextTask = previousTask;
                        nextTask.setConfig(config);
                        nextTask.setSessionCallback(this);
                    }
                    if (SessionStatus.EMPTY != status) {
                        SessionInfomation info = new SessionInfomation();
                        info.config = config;
                        info.data = sessionResult;
                        info.data2 = nextTask;
                        Message msg = handler.obtainMessage(MSG_ON_SESSION_CREATED, info);
                        handler.sendMessage(msg);
                    }
                } catch (NordetixException e) {
                    Logger.e(TAG, "onReceive,but decode Session Error!", e);
                    onFailToReceiveData(e.getErrorCode());
                }
        }

        /**
         * SERVER_RESP_ERROR and SERVER_CONNECT_ERROR fail at once with that code. Any other code,
         * or null, counts as an attempt, and the same task is resubmitted while requestedCount
         * stays below retryCount + 1. After that, SERVER_NETWORK_ERROR is reported whatever the
         * original code was. Example: retryCount 1 and two network errors give one retry, then the
         * failure.
         */
        @Override
        public void onFailToReceiveData(ErrorCode errorCode) {
            if (handler != null && !handler.exit) {

                BaseSessionConfiguration config = previousTask.config;
                SessionInfomation info = new SessionInfomation();
                if (errorCode != null) {
                    info.config = config;
                    info.data = errorCode;
                    switch (errorCode) {
                        case SERVER_RESP_ERROR:
                            if (config.debug)
                                Logger.d(TAG, "Server response error data!", null);
                            if (config.debug)
                                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session失败，服务器返回错误数据.", null);
                            Message obtainMessage = handler.obtainMessage(MSG_ON_CREATE_SESSION_FAILED, info);
                            handler.sendMessage(obtainMessage);
                            return;
                        case SERVER_CONNECT_ERROR:
                            if (config.debug)
                                Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session失败，无法连接到服务器.", null);
                            obtainMessage = handler.obtainMessage(MSG_ON_CREATE_SESSION_FAILED, info);
                            handler.sendMessage(obtainMessage);
                            return;
                        default:
                            break;
                    }
                }
                // Incremented on the shared config object, so the count carries over when the same
                // task is resubmitted.
                ++config.requestedCount;
                if (config.requestedCount < (config.retryCount + 1)) {
                    if (config.debug)
                        Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session失败，重新尝试.已经请求的次数：" + config.requestedCount, null);
                    nextTask = previousTask;
                    nextTask.setConfig(config);
                    nextTask.setSessionCallback(this);
                    nextTask.execute();
                } else {
                    if (config.debug)
                        Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取session失败，失败次数过多.已经请求的次数：" + config.requestedCount, null);
                    nextTask = null;
                    info.config = config;
                    info.data = ErrorCode.SERVER_NETWORK_ERROR;
                    Message msg = handler.obtainMessage(MSG_ON_CREATE_SESSION_FAILED, info);
                    handler.sendMessage(msg);
                }
            }
        }

    }

    /* package */class SdklistCallback implements HttpTask.HttpListener {
        /**
         * Turns list task results into handler messages or retries; an empty list is retried like
         * a failure.
         */
        private SessionHandler handler;
        SessionTask previousTask;// 上一个任务
        SessionTask nextTask;// 下一个任务

        public SdklistCallback(SessionHandler handler) {
            super();
            this.handler = handler;
        }

        /**
         * A non-empty queue is posted at once. An empty one is retried while requestedCount stays
         * below retryCount + 1, then posted anyway, and the handler reports SERVER_NO_AD. Example:
         * retryCount 0 with an empty list posts after the first attempt.
         */
        @Override
        public void onReceiveData(Object data) {
            BaseSessionConfiguration config = previousTask.config;
            if (handler != null && !handler.exit) {
                SessionInfomation original = (SessionInfomation) data;
                Queue<SdkBean> sdkList = (Queue<SdkBean>) original.data2;

                if (sdkList == null || sdkList.size() == 0) {
                    ++config.requestedCount;
                    if (config.requestedCount < (config.retryCount + 1)) {
                        Logger.d(TAG, String.format(GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表成功，但是列表为空，重新获取.(requestedCount:%s)", config.requestedCount), null);
                        nextTask = previousTask;
                        nextTask.setConfig(config);
                        nextTask.setSessionCallback(this);
                        nextTask.execute();
                    } else {
                        Logger.d(TAG, String.format(GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表成功，但是列表为空，并且重试次数过多.(requestedCount:%s)", config.requestedCount), null);

                        SessionInfomation info = new SessionInfomation();
                        info.config = config;
                        info.data = data;
                        Message msg = handler.obtainMessage(MSG_ON_OBTAIN_SDKLIST, info);
                        handler.sendMessage(msg);
                    }
                } else {
                    Logger.d(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表成功，列表不为空." + sdkList, null);
                    SessionInfomation info = new SessionInfomation();
                    info.config = config;
                    info.data = data;
                    Message msg = handler.obtainMessage(MSG_ON_OBTAIN_SDKLIST, info);
                    handler.sendMessage(msg);
                }
            }
        }

        /**
         * SERVER_RESP_ERROR, SERVER_SESSION_EXPIRES and SERVER_CONNECT_ERROR are posted at once,
         * and the handler turns SERVER_SESSION_EXPIRES into a new session. Any other code is
         * retried until requestedCount reaches retryCount + 1, then posted with that code.
         */
        @Override
        public void onFailToReceiveData(ErrorCode errorCode) {
            if (handler != null && !handler.exit) {

                SessionInfomation info = new SessionInfomation();
                info.config = previousTask.config;
                info.data = errorCode;
                Message msg;
                switch (errorCode) {
                    case SERVER_RESP_ERROR:
                        Logger.e(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表失败，服务器返回错误数据.", null);
                        msg = handler.obtainMessage(MSG_ON_FAILE_TO_OBTAIN_SDKLIST, info);
                        handler.sendMessage(msg);
                        break;
                    case SERVER_SESSION_EXPIRES:
                        Logger.e(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表失败，session失效，重新获取session和平台列表.", null);
                        msg = handler.obtainMessage(MSG_ON_FAILE_TO_OBTAIN_SDKLIST, info);
                        handler.sendMessage(msg);
                        break;
                    case SERVER_CONNECT_ERROR:
                        Logger.e(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表失败，无法连接到服务器.", null);
                        msg = handler.obtainMessage(MSG_ON_FAILE_TO_OBTAIN_SDKLIST, info);
                        handler.sendMessage(msg);
                        break;
                    default:
                        BaseSessionConfiguration config = previousTask.config;
                        ++config.requestedCount;
                        if (config.requestedCount < (config.retryCount + 1)) {
                            Logger.e(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表失败，重新尝试，已经请求的次数：" + config.requestedCount, null);
                            nextTask = previousTask;
                            nextTask.setConfig(config);
                            nextTask.setSessionCallback(this);
                            nextTask.execute();
                        } else {
                            Logger.e(TAG, GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "获取平台列表失败，失败次数过多.已经请求的次数：" + config.requestedCount, null);
                            info.data = errorCode;
                            msg = handler.obtainMessage(MSG_ON_FAILE_TO_OBTAIN_SDKLIST, info);
                            handler.sendMessage(msg);
                        }
                        break;
                }
            }
        }

    }

}
