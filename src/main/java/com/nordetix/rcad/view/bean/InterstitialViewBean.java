/*
 * Extends the shared ad record with two integer timings for an interstitial ad, and builds one
 * from a plain ViewBean by copying its identifying and link fields.
 */
package com.nordetix.rcad.view.bean;

/**
 * 插页广告
 * 
 */
public class InterstitialViewBean extends ViewBean {
	private int remainDuration;//剩余时间
	private int animationDuration;//动画时长

	/**
	 * Copies only ad_id, adinfo_id, adType, icon_url, icon_url1 and link_url; text, icon_url2,
	 * app_name and is_pay stay null or 0, as do both timings until their setters are called.
	 */
	public static InterstitialViewBean copyOfViewBean(ViewBean parent) {
		InterstitialViewBean ret = new InterstitialViewBean();
		ret.setAd_id(parent.getAd_id());
		ret.setAdinfo_id(parent.getAdinfo_id());
		ret.setAdType(parent.getAdType());
		ret.setIcon_url(parent.getIcon_url());
		ret.setIcon_url1(parent.getIcon_url1());
		ret.setLink_url(parent.getLink_url());
		return ret;
	}

	public int getRemainDuration() {
		return remainDuration;
	}

	public void setRemainDuration(int remainDuration) {
		this.remainDuration = remainDuration;
	}

	public int getAnimationDuration() {
		return animationDuration;
	}

	public void setAnimationDuration(int animationDuration) {
		this.animationDuration = animationDuration;
	}

	@Override
	public String toString() {
		return "InterstitialViewBean [remainDuration=" + remainDuration
				+ ", animationDuration=" + animationDuration + "]"
				+ super.toString();
	}

}
