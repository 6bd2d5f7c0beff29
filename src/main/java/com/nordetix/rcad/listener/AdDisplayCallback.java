/*
 * Contract for telling the host app when an ad is shown and when it is closed or opens another
 * app.
 */
package com.nordetix.rcad.listener;

public interface AdDisplayCallback {
    /**
     * 当广告关闭或者跳转到第三方应用程序的时候。
     * 关闭：广告的关闭点击事件触发回调本接口
     * 打开第三方APP时：不管是点击广告跳转到应用市场，还是在桌面打开应用程序都会触发本回调接口
     */
    public void onClickAd();

    /**
     * 当广告显示的时候触发
     */
    public void onDisplayAd();
}
