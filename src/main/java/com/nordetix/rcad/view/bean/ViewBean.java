/*
 * Holds one ad's fields as plain getters and setters with no checks, so any string field may be
 * null and the two ints start at 0. AdViewDB reads adinfo_id and ad_id from it when it records an
 * ad, and InterstitialViewBean builds on it.
 */
package com.nordetix.rcad.view.bean;

/**
 * 展示的广告的实体类
 * 
 */
public class ViewBean {
	/**
	 * isValid in AdViewDB calls equals on this value to compare it with the adinfo_id of the last
	 * stored row for the same package and type.
	 */
	private String adinfo_id;
	private String ad_id;
	private int adType;
	private String text;
	private String link_url;
	private String icon_url;
	private String icon_url1;
	private String icon_url2;
	private String app_name;
	private int is_pay;

	

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public int getIs_pay() {
		return is_pay;
	}

	public void setIs_pay(int is_pay) {
		this.is_pay = is_pay;
	}

	public void setIcon_url2(String icon_url2) {
		this.icon_url2 = icon_url2;
	}

	public String getIcon_url2() {
		return icon_url2;
	}

	public String getIcon_url1() {
		return icon_url1;
	}

	public void setIcon_url1(String icon_url1) {
		this.icon_url1 = icon_url1;
	}

	public String getAdinfo_id() {
		return adinfo_id;
	}

	public void setAdinfo_id(String adinfo_id) {
		this.adinfo_id = adinfo_id;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
        
		this.adType = adType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	/**
	 * Lists all ten fields; InterstitialViewBean's toString appends this text after its own two
	 * timings.
	 */
	@Override
	public String toString() {
		return "ViewBean [adinfo_id=" + adinfo_id + ", ad_id=" + ad_id
				+ ", adType=" + adType + ", text=" + text + ", link_url="
				+ link_url + ", icon_url=" + icon_url + ", icon_url1="
				+ icon_url1 + ", icon_url2=" + icon_url2 + ", app_name="
				+ app_name + ", is_pay=" + is_pay + "]";
	}
	
}
