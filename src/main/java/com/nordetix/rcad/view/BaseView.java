/*
 * A RelativeLayout base for self-served ad views of one type (banner, icon, popup, full screen or
 * interstitial). The five-argument constructor stores the session key, listener, type and label,
 * opens an AdViewDB and runs initView. initView calls a per-type hook for subclasses, then asks
 * the shared NordetixAdManager for the ad list, passing recently clicked ad ids and myHandler so
 * results come back as handler messages. getAd and getInterstitialAd pick an image URL by ad kind,
 * screen size, orientation and play stage, and the count methods report request, display, failure
 * and click events. runTime schedules a single refresh message, and destory stops the timer,
 * closes the database and drops the handler.
 */
package com.nordetix.rcad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.nordetix.rcad.base.MetaHelper;
import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.bean.ResultBean;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.db.AdViewDB;
import com.nordetix.rcad.view.manager.NordetixAdManager;
import com.nordetix.rcad.view.manager.NordetixHandler;
import com.nordetix.rcad.view.util.Utils;

import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses override the four init hooks and set the handler, timings and screen width that the
 * loading and counting methods read.
 */
public class BaseView extends RelativeLayout {

    /**
     * Obtained from the NordetixAdManager singleton on each initView, so every view shares one
     * manager.
     */
    protected NordetixAdManager adManger;
    protected ResultBean resultBean;
    protected ViewBean viewBean;
    protected String key = null;


    /**
     * Selects the init hook in initView and tags database queries, bean lookups and every count
     * report.
     */
    protected int type;
    protected float mScale = 1f;
    protected Timer timer;
    /**
     * Once true, runTime schedules nothing more; only destory sets it.
     */
    protected boolean is_destroy = false;
    /**
     * Passed to Timer.schedule as the delay, so it is in milliseconds.
     */
    protected int displayRunTime;
    /**
     * Receives image loads, list results and the refresh message; destory nulls it, after which
     * getAd and getInterstitialAd return at once.
     */
    protected NordetixHandler myHandler;
    protected AdViewDB adviewDB;
    protected NordetixAdviewListener listener;
    private final int numAd = 0;
    /**
     * Compared with 480 in getAd to choose a banner image; the default 0 selects icon_url.
     */
    protected int screenWidth = 0;
    protected int height;
    protected int getListTime = 1;//获取功能广告列表的，请求次数
    /**
     * Never null, because the constructor keeps the empty default when given null; sent with every
     * count report.
     */
    protected String label = "";

    /**
     * Only calls the superclass, so key, type, database and handler stay unset and no ad list is
     * requested.
     */
    public BaseView(Context context) {
        super(context);
    }

    /**
     * context is stored before initView runs, because initView uses it to build the database and
     * fetch the list.
     */
    public BaseView(Context context, String key, NordetixAdviewListener listener, int type, String label) {
        super(context);
        this.context = context;
        this.key = key;
        this.listener = listener;
        this.type = type;
        if (label != null) {
            this.label = label;
        }
        adviewDB = new AdViewDB(context);
        initView();

    }

    /**
     * Does nothing until a subclass has created myHandler.
     */
    public void setIsLogger(boolean logger) {
        if (myHandler != null) {
            myHandler.setLogger(logger);
        }
    }

    public void setNordetixListener(NordetixAdviewListener listener) {
        this.listener = listener;
    }

    /**
     * Any pending timer is cancelled first, so at most one refresh is waiting. The daemon Timer
     * fires once after displayRunTime ms and posts handlerRefreshBanner, so the refresh runs on
     * the handler's thread instead of the timer thread.
     */
    public void runTime() {

        if (!is_destroy) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (myHandler != null) {
                        if (myHandler.getIsLogger()) {
                            Logger.d("RcAdSDK", "自主广告内容刷新时间到开始刷新", null);
                        }
                        myHandler.obtainMessage(Constant.handlerRefreshBanner).sendToTarget();
                    }

                }
            }, displayRunTime);
        }
    }


    protected int iconSide = 0;

    protected Context context = null;

    /**
     * Asks the manager for the current bean of this type; when none is available it restarts
     * initView to request a new list and returns null, so callers must handle null.
     */
    public ViewBean getBean() {
        viewBean = adManger.getBean(type, context);
        if (viewBean != null) {
            return viewBean;
        } else {
            initView();
            return null;
        }

    }


    /**
     * The type hook runs before the database query, so a subclass can create myHandler there and
     * have it passed to queryAdinfoIds and getList.
     */
    public void initView() {
        adManger = NordetixAdManager.getInstance();
        adManger.setSessionId(key);
        switch (type) {
            case Constant.typeBanner:
                if (myHandler != null && myHandler.getIsLogger())
                    Logger.d("RcAdSDK", "准备获取banner自主广告", null);
                initBannerView();
                break;
            case Constant.typeIcon:
                if (myHandler != null && myHandler.getIsLogger())
                    Logger.d("RcAdSDK", "准备获取icon自主广告", null);
                initIconView();
                break;
            case Constant.typePopup:
                if (myHandler != null && myHandler.getIsLogger())
                    Logger.d("RcAdSDK", "准备获取popup自主广告", null);
                initPopupView();
                break;

            case Constant.typeFull:
                if (myHandler != null && myHandler.getIsLogger())
                    Logger.d("RcAdSDK", "准备获取fullScrenn", null);
                initFullScreenView();
                break;

            // Interstitials reuse the popup hook.
            case Constant.TYPE_INTERSTITIAL:
                if (myHandler != null && myHandler.getIsLogger())
                    Logger.d("RcAdSDK", "准备获取INTERSTITIAL", null);
                initPopupView();
                break;

            default:
                break;
        }
        // The config limit is in seconds; for example 30 becomes 30000 ms, the age window used
        // when collecting clicked-ad ids.
        int limit = GlobalConfiguration.NordetixAdConfig.refreshTimeLimit * 1000;
        // Rebuilds the database if destory closed it and initView runs again, for example through
        // getBean.
        if (adviewDB == null) {
            adviewDB = new AdViewDB(context);
        }
        String ids = adviewDB.queryAdinfoIds(myHandler, limit, type);
        if (myHandler.getIsLogger()) {
            Logger.d("RcAdSDK", "准备获取自主广告list，并上传点击过广告adinfo_ids：" + ids + " 排重过期时间为:" + limit + " 毫秒", null);
        }
        adManger.getList(type, myHandler, ids, context);
    }

    public void initBannerView() {
    }

    public void initIconView() {
    }

    public void initPopupView() {
    }

    public void initFullScreenView() {
    }

    /**
     * The flag is set before the timer is cancelled, so a later runTime call cannot start a new
     * timer.
     */
    public void destory() {
        if (myHandler != null&&myHandler.getIsLogger())
            Logger.d("RcAdSDK", "自主广告 NordetixView 执行 destroy ", null);
        is_destroy = true;
        if (adviewDB != null) {
            adviewDB.close();
            adviewDB = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myHandler != null) {
            myHandler = null;
        }
    }


    /**
     * 点击广告时记录到数据库
     */
    public void clickToInsertDB() {
        // Only records when a result exists and its idle flag is 0; a link with no package name is
        // skipped, so no row is written.
        if (resultBean != null && resultBean.getIsIdle() == 0) {
            String mPackage = Utils.getPackageFromUrl(viewBean.getLink_url());
            if (mPackage != null) {
                Date time = Utils.getTime();
                String receivetime = Utils.getStringTime(time);
                // The row stores the package, both ids, the type and a formatted timestamp;
                // initView's query later reads clicked-ad ids from this database.
                adviewDB.insert(mPackage, viewBean.getAdinfo_id(), viewBean.getAd_id(), type, receivetime);
            }
        }
    }

    /**
     * Chooses one URL and one handler message code per ad kind; an unknown kind, or an isPlay
     * value other than 0 or 1 for Icon1Pic and FullScreen, loads nothing.
     */
    public void getAd(ViewBean bean, int isPlay) {
        if (bean == null || myHandler == null) {
            return;
        }
        switch (bean.getAdType()) {
            case Constant.BannerIcon:
                if (bean.getIcon_url() != null) {
                    adManger.loadDrawable(context, bean.getIcon_url(), myHandler, Constant.handlerGetBannerIconPic);
                }
                break;
            case Constant.BannerPic:
                // Example: width 720 loads icon_url1, while exactly 480 loads icon_url, because
                // the test is strictly greater.
                if (screenWidth > 480) {
                    if (bean.getIcon_url1() != null) {
                        adManger.loadDrawable(context, bean.getIcon_url1(), myHandler, Constant.handlerGetBannerPic);
                    }
                } else {
                    if (bean.getIcon_url() != null) {
                        adManger.loadDrawable(context, bean.getIcon_url(), myHandler, Constant.handlerGetBannerPic);
                    }
                }
                break;
            case Constant.PopupPic:
                // Portrait uses icon_url; landscape and square screens both use icon_url1.
                if (isVertical_Horizontal()) {
                    if (bean.getIcon_url() != null) {
                        adManger.loadDrawable(context, bean.getIcon_url(), myHandler, Constant.handlerGetPopupPic);
                    }
                } else {
                    if (bean.getIcon_url1() != null) {
                        adManger.loadDrawable(context, bean.getIcon_url1(), myHandler, Constant.handlerGetPopupPic);
                    }
                }
                break;
            case Constant.Icon1Pic:
                if (isPlay == 0) {
                    if (bean.getIcon_url() != null) {
                        adManger.loadDrawable(context, bean.getIcon_url(), myHandler, Constant.handlerGetIconPic);
                    }
                } else if (isPlay == 1) {
                    if (bean.getIcon_url1() != null) {
                        adManger.loadDrawable(context, bean.getIcon_url1(), myHandler, Constant.handlerGetIconPopPic);
                    }
                }
                break;
            case Constant.FullScreen:
                if (isPlay == 0) {
                    if (bean.getIcon_url() != null) {
                        adManger.loadDrawable(context, bean.getIcon_url(), myHandler, Constant.handlerGetFullIconPic);
                    }
                } else if (isPlay == 1) {
                    // At the second stage (isPlay 1), a portrait screen loads icon_url2 and any
                    // other shape loads icon_url1, both delivered as handlerGetFullBackPic.
                    if (isVertical_Horizontal()) {
                        if (bean.getIcon_url2() != null) {
                            adManger.loadDrawable(context, bean.getIcon_url2(), myHandler, Constant.handlerGetFullBackPic);
                        }
                    } else {
                        if (bean.getIcon_url1() != null) {
                            adManger.loadDrawable(context, bean.getIcon_url1(), myHandler, Constant.handlerGetFullBackPic);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Same orientation rule as PopupPic, but the result arrives as handlerGetInterstitialPic.
     */
    public void getInterstitialAd(ViewBean bean) {
        if (bean == null || myHandler == null) {
            return;
        }
        if (isVertical_Horizontal()) {
            if (bean.getIcon_url() != null) {
                adManger.loadDrawable(context, bean.getIcon_url(), myHandler, Constant.handlerGetInterstitialPic);
            }
        } else {
            if (bean.getIcon_url1() != null) {
                adManger.loadDrawable(context, bean.getIcon_url1(), myHandler, Constant.handlerGetInterstitialPic);
            }
        }

    }

    /**
     * Reads a classpath resource through Class.getResourceAsStream, so a name without a leading
     * slash resolves relative to this class's package; any exception is printed and null is
     * returned.
     */
    public Bitmap getImageFromAssetFile(String fileName) {
        Bitmap image = null;
        try {
            InputStream is = this.getClass().getResourceAsStream(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;

    }

    /**
     * Status 1 on the show endpoint, with the time from startQuestTime to now. A null handler,
     * result or start time throws inside the try, and the report is silently dropped.
     */
    public void sentCountFailed() {   //发送失败统计
        try {
            if (myHandler.getIsLogger()) {
                Logger.d("RcAdSDK", "自主广告 发送失败统计 ", null);
            }
            failedTime = Utils.getTime();
            long questUtilFailedTime = Utils.subTime(startQuestTime, failedTime);
            String url = "http://ads.sdkhost.example/AdlayoutBossWeb/log/ShowHost.do";
            adManger.sendCount(myHandler, url, key, viewBean, MetaHelper.getSdkKey(context), label, MetaHelper.getSdkVersion(context), 1, resultBean.getMessage(),
                    startQuestTime.getTime(), type, questUtilFailedTime);

        } catch (Exception e) {

        }
    }

    /**
     * Same report as sentCountFailed but with status 3.
     */
    public void countRequestFailed() {   //发送失败统计
        try {
            if (myHandler.getIsLogger()) {
                Logger.d("RcAdSDK","统计 自主广告 发送失败统计 ", null);
            }
            failedTime = Utils.getTime();
            long questUtilFailedTime = Utils.subTime(startQuestTime, failedTime);
            String url = "http://ads.sdkhost.example/AdlayoutBossWeb/log/ShowHost.do";
            adManger.sendCount(myHandler, url, key, viewBean, MetaHelper.getSdkKey(context), label, MetaHelper.getSdkVersion(context), 3, resultBean.getMessage(),
                    startQuestTime.getTime(), type, questUtilFailedTime);

        } catch (Exception e) {

        }
    }

    /**
     * Status 2 with an empty message and zero elapsed time; it logs only after sendCount returns,
     * and exceptions are printed rather than swallowed.
     */
    public void countRequest() {
        try {
            String url = "http://ads.sdkhost.example/AdlayoutBossWeb/log/ShowHost.do";
            adManger.sendCount(myHandler, url, key, viewBean, MetaHelper.getSdkKey(context), label, MetaHelper.getSdkVersion(context), 2, "", startQuestTime.getTime(), type, 0L);
            if (myHandler.getIsLogger()) {
                Logger.d("RcAdSDK","统计 自主广告 请求统计", null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected Date startQuestTime;//请求开始时间
    protected Date failedTime;//请求或展示失败时间
    protected Date displayTime;//展示时间
    protected Date onClicedTime;//点击时间

    /**
     * Sets displayTime, which sentCountOnclicked later uses as its start point, then reports
     * status 0 to the show endpoint.
     */
    public void sentCountDispaly() {   //发送展示统计数据
        try {
            if (myHandler.getIsLogger()) {
                Logger.d("RcAdSDK","统计 自主广告 发送展示成功统计", null);
            }
            displayTime = Utils.getTime();
            long questUtilShowTime = Utils.subTime(startQuestTime, displayTime);
            String url = "http://ads.sdkhost.example/AdlayoutBossWeb/log/ShowHost.do";
            adManger.sendCount(myHandler, url, key, viewBean, MetaHelper.getSdkKey(context), label, MetaHelper.getSdkVersion(context), 0, resultBean.getMessage(),
                    startQuestTime.getTime(), type, questUtilShowTime);

        } catch (Exception e) {

        }
    }

    /**
     * Also updates displayTime, but reports status 1 with the request-to-now time.
     */
    public void countDispalyFailed() {   //发送广告展示失败的统计
        try {
            if (myHandler.getIsLogger()) {
                Logger.d("RcAdSDK","统计  自主广告 发送展示失败统计", null);
            }
            displayTime = Utils.getTime();
            long questUtilShowTime = Utils.subTime(startQuestTime, displayTime);
            String url = "http://ads.sdkhost.example/AdlayoutBossWeb/log/ShowHost.do";
            adManger.sendCount(myHandler, url, key, viewBean, MetaHelper.getSdkKey(context), label, MetaHelper.getSdkVersion(context), 1, resultBean.getMessage(),
                    startQuestTime.getTime(), type, questUtilShowTime);

        } catch (Exception e) {

        }
    }

    /**
     * Goes to the click endpoint with status 0 and measures from displayTime, so a display count
     * should have run first.
     */
    public void sentCountOnclicked() {   //发送 广告被点击后 的统计
        try {
            if (myHandler.getIsLogger()) {
                Logger.d("RcAdSDK","自主广告 发送点击统计", null);
            }
            onClicedTime = Utils.getTime();
            long shoToOnCliceTime = Utils.subTime(displayTime, onClicedTime);
            String url = "http://ads.sdkhost.example/AdlayoutBossWeb/log/ClickHost.do";
            adManger.sendCount(myHandler, url, key, viewBean, MetaHelper.getSdkKey(context), label, MetaHelper.getSdkVersion(context), 0, resultBean.getMessage(),
                    startQuestTime.getTime(), type, shoToOnCliceTime);

        } catch (Exception e) {

        }
    }

    /**
     * 是否为竖屏 (portrait)
     */
    protected boolean isVertical_Horizontal() {
        // Only a height strictly greater than the width counts as portrait; for example 1080x1920
        // returns true, while 1920x1080 and a square 1000x1000 (ori 2) return false.
        int ori;
        final DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
        //设备宽
        int w_screen = dm2.widthPixels;
        //设备高
        int h_screen = dm2.heightPixels;

        if (h_screen > w_screen) { // 高>宽
            ori = 0;
        }                             // portrait
        else if (h_screen < w_screen) {//高<宽
            ori = 1;
        } else {
            ori = 2;

        }

        if (ori == 0) {
            return true;
        } else {
            return false;
        }
    }
}
