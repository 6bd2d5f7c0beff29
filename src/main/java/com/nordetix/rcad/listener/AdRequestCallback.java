package com.nordetix.rcad.listener;

import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.WrappedError;

/**
 * Callbacks for the life of one ad request: request sent, ad received or failed, ad displayed, ad
 * clicked.
 */
public interface AdRequestCallback {
    /**
     * 从网络请求接口广告服务器，回调接口
     */
    public void onRequestAd();

    /**
     * 接到广告回调此接口
     * @param ad
     */
    public void onReceiveAd(Ad ad);

    /**
     * 没有接到广告回调此接口
     * @param ad
     * @param error
     */
    public void onFailToReceiveAd(Ad ad,WrappedError error);


    /**
     * 当广告视图显示在视图上回调此接口
     * @param ad
     */
    public void onDisplay(Ad ad);

    /**
     * 当广告被点击时回调此接口
     * @param ad
     */
    public void onAdClick(Ad ad);
}
