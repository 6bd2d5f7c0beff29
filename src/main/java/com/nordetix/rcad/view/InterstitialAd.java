/*
 * Takes one interstitial ad from its list request to a timed pop-up, driven by the messages its
 * handler receives. A list-success message stores the result, picks the first ad bean and starts
 * fetching it. A picture message then creates and shows an AdDialog, and a timer closes it later.
 * Failure messages update failure counts, hide the view and report an error to the listener; a
 * no-fill message requests the list again, and a failed image asks for another bean. Clicks that
 * arrive through the same handler are recorded and passed to the listener.
 */
package com.nordetix.rcad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.bean.InterstitialViewBean;
import com.nordetix.rcad.view.bean.ResultBean;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.manager.NordetixHandler;
import com.nordetix.rcad.view.util.Utils;

public class InterstitialAd extends NordetixPopupView {
    /**
     * The pop-up on screen, or null; whichever of the timer or destory dismisses it first also
     * clears it, so the other then does nothing.
     */
    AdDialog dialog;

    public InterstitialAd(Context context, String appKey, NordetixAdviewListener listener, String label) {
        super(context, appKey, listener, Constant.TYPE_INTERSTITIAL, label);
    }

    /**
     * After the parent's setup, myHandler is set to MyHandler, so messages sent to it are routed
     * by the switch below.
     */
    @Override
    public void initPopupView() {
        super.initPopupView();
        myHandler = new MyHandler(this);
    }

    /**
     * Holds a direct reference to its ad and ignores every message when that reference is null.
     */
    private class MyHandler extends NordetixHandler {
        InterstitialAd interstitialAd;

        public MyHandler(InterstitialAd object) {
            interstitialAd = object;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InterstitialAd host = interstitialAd;
            Logger.d("RcAdSDK", "MyHandler host:" + host + "message:" + msg.what, null);
            if (host != null) {
                switch (msg.what) {
                    case Constant.sessionOtherError:
                        // For other errors the message object must be a ResultBean; its text is
                        // only logged.
                        host.resultBean = (ResultBean) msg.obj;
                        if (host.resultBean.getMessage() != null) {
                            if (host.myHandler != null && host.myHandler.getIsLogger())
                                Logger.d("RcAdSDK", " 自主平台InterstitialAd 获取列表 其它错误:" + host.resultBean.getMessage(), null);
                        }
                        host.countRequestFailed();
                        host.setVisibility(View.GONE);
                        if (host.listener != null)
                            host.listener.onFailedToReceiveAd(NordetixError.RC_ERROR);
                        break;
                    case Constant.sessionInvalid:
                        host.countRequestFailed();
                        if (host.myHandler != null && host.myHandler.getIsLogger())
                            Logger.d("RcAdSDK", " 自主平台popup 获取列表InterstitialAd session 失效", null);
                        if (host.listener != null)
                            host.listener.onFailedToReceiveAd(NordetixError.SESSION_INVALIB);
                        break;
                    case Constant.handlerNOFill:
                        // getListTime is read before this message increments it, so while it is
                        // below 3 the list is requested again through initView, and once it
                        // reaches 3 the listener gets NO_FILL instead. The view is hidden and a
                        // request failure is counted either way.
                        if (host.getListTime >= 3) {
                            if (host.listener != null)
                                host.listener.onFailedToReceiveAd(NordetixError.NO_FILL);
                        } else {
                            host.initView();
                        }
                        if (host.myHandler != null && host.myHandler.getIsLogger())
                            Logger.d("RcAdSDK", " 自主平台banner 没有广告", null);
                        host.setVisibility(View.GONE);
                        host.countRequestFailed();
                        host.getListTime++;
                        break;
                    case Constant.handlerImageFailed:
                        if (host.myHandler != null && host.myHandler.getIsLogger())
                            Logger.e("RcAdSDK", " 自主平台获取图片下载失败,获取下一个广告", null);
                        host.setVisibility(View.GONE);
                        host.countDispalyFailed();
                        // After a failed image, getBean supplies the next candidate and the
                        // request clock restarts before it is fetched; the listener hears of the
                        // failure only when no bean remains.
                        ViewBean bean = host.getBean();
                        if (bean != null) {
                            host.startQuestTime = Utils.getTime();
                            Logger.i("RcAdSDK", "开始获取下一个广告", null);
                            host.getInterstitialAd(bean);
                        } else {
                            if (host.listener != null) {
                                host.listener.onFailedToReceiveAd(NordetixError.RC_IMAGHE_FALILED);
                            }
                        }
                        break;
                    case Constant.handlerListCodeFailed:
                        if (host.myHandler != null && host.myHandler.getIsLogger())
                            Logger.d("RcAdSDK", " 自主平台取广告列表失败", null);
                        host.setVisibility(View.GONE);
                        host.countRequestFailed();
                        if (host.listener != null) {
                            host.listener.onFailedToReceiveAd(NordetixError.RCAD_LIST_FAILED);
                        }
                        break;
                    case Constant.handlerListCodeSucceed:
                        host.resultBean = (ResultBean) msg.obj;
                        // Run time is multiplied by 1000, e.g. 5 becomes 5000.
                        host.displayRunTime = host.resultBean.getRunTime() * 1000;
                        if (host.myHandler != null && host.myHandler.getIsLogger()) {
                            Logger.d("RcAdSDK", " 自主平台InterstitialAd 获取列表成功 displayRunTime:" + host.displayRunTime, null);
                        }
                        host.startQuestTime = Utils.getTime();

                        // The request clock is reset and a request counted around picking the
                        // first bean, then its material is fetched.
                        ViewBean first = host.getBean();
                        host.countRequest();
                        Logger.d("RcAdSDK", "getBean" + first, null);
                        host.getInterstitialAd(first);
                        break;

                    case Constant.handlerPopOnclick:
                        if (host.myHandler != null && host.myHandler.getIsLogger())
                            Logger.d("RcAdSDK", " 自主平台popup 点击事件", null);
                        // A click is both stored through clickToInsertDB and sent through
                        // sentCountOnclicked before the listener is told.
                        host.clickToInsertDB();
                        host.sentCountOnclicked();
                        if (host.listener != null)
                            host.listener.onClicked();
                        break;
                    case Constant.handlerGetInterstitialPic:
                        if (host.myHandler != null && host.myHandler.getIsLogger()) {
                            Logger.d("RcAdSDK", "自主平台InterstitialAd 下载InterstitialAd素材成功 准备创建view", null);
                        }

                        // msg.obj must be the downloaded Bitmap; onViewReceiveAd fires only if the
                        // dialog was shown without an exception.
                        if (host.createPopupAd((Bitmap) msg.obj)) {
                            if (host.listener != null) {
                                host.listener.onViewReceiveAd();
                            }
                        } else if (host.listener != null) {
                            host.listener.onFailedToReceiveAd(NordetixError.RC_ERROR);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // An even numeric label selects the push-down style; anything else pushes up
    private boolean isPushUp() {
        boolean pushUp = true;
        if (!TextUtils.isEmpty(label))
            try {
                int labelValue = Integer.parseInt(
                        label);
                // Integer halving truncates, so only even values come back whole when doubled: 4
                // gives 2*2 = 4 (push down), while 7 gives 3*2 = 6 (push up).
                int half = labelValue / 2;
                if (half * 2 == labelValue) {
                    pushUp = false;
                }
            } catch (Exception ex) {
            }
        return pushUp;
    }

    private boolean createPopupAd(Bitmap image) {
        boolean result = false;
        try {
            if (isPushUp()) {//界面特效 向上滑动
                // Style ids are looked up by name in the host app's package at run time;
                // getIdentifier returns 0 when no such style exists.
                int key = getResources().getIdentifier("dialog_style_push_up", "style", getContext().getPackageName());
                dialog = new AdDialog(context, key, true, image, viewBean.getLink_url(), 3, myHandler);
            } else {//界面特效 向下滑动
                int key = getResources().getIdentifier("dialog_style_push_down", "style", getContext().getPackageName());
                dialog = new AdDialog(context, key, false, image, viewBean.getLink_url(), 3, myHandler);
            }
            // Not cancelable, so the back key does not close it; the timer or destory does.
            dialog.setCancelable(false);
            dialog.show();
            if (listener != null)
                listener.onDisplay();
            // onDisplay, the close timer and the display count all come after show, so an
            // exception in show skips all three and the method returns false.
            createTimer();
            sentCountDispaly();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    private void createTimer() {
        // Default display time in milliseconds, used when the bean gives no usable remaining
        // duration.
        int popupDuration = 4800;
        try {
            if (viewBean != null) {
                // If viewBean is not an InterstitialViewBean, the cast throws and the default
                // stays.
                InterstitialViewBean itBean = (InterstitialViewBean) viewBean;
                int duration = itBean.getRemainDuration();
                Logger.d("RcAdSDK", "viewBean getRemainDuration:" + duration, null);
                // Durations under 1000 ms are ignored; otherwise 800 ms is added, e.g. 3000 gives
                // 3800.
                if (duration >= 1000) {
                    popupDuration = duration + 800;
                }
            }
        } catch (Exception e) {

        }
        Logger.d("RcAdSDK", "final getRemainDuration:" + popupDuration, null);
        // A Handler built without a Looper uses the calling thread's, here the thread running
        // MyHandler's call into createPopupAd.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                // The null check makes the delayed close do nothing when destory has already
                // dismissed the dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, popupDuration);
    }

    /**
     * Runs the parent teardown, then closes any pop-up still showing, so a pending timer finds
     * null.
     */
    @Override
    public void destory() {
        super.destory();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
