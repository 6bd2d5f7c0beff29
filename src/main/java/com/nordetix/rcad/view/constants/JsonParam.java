/*
 * Names the keys and status values of the JSON exchanged with the ad server: the response status,
 * message and ad list, the per-ad fields that mirror ViewBean, and the request parameters.
 */
package com.nordetix.rcad.view.constants;

public class JsonParam {

	// 响应码
	// 0 代表 ok ; 1 代表 session 失效; 2 参数错误
	public static final int STATU_OK = 0;
	public static final int STATU_SESSION_EXPIRED = 1;
	public static final int STATU_ERROR = 2;

	// 返回参数
	public static final String status = "status"; // 状态码
	public static final String resultMessage = "message"; // 返回的描述消息
	public static final String list = "list"; // ad列表

	// 具体广告中的参数
	public static final String adinfo_id = "adinfo_id";
	public static final String ad_id = "ad_id";
	public static final String adType = "adType";
	public static final String text = "text";
	public static final String link_url = "link_url";
	public static final String icon_url = "icon_url";
	public static final String icon_url1 = "icon_url1";
	public static final String icon_url2 = "icon_url2";
	/**
	 * The JSON key is appname, while the matching ViewBean field is app_name.
	 */
	public static final String appname = "appname";
	public static final String is_pay = "is_pay";

	// 传输参数
	public static final String APP_PACKAGE = "app_page";
	public static final String APP_ID = "app_id";
	public static final String REMAIN_TIME = "remain_time";
	public static final String SPEED = "speed";
	public static final String isIdle = "isIdle";
	public static final String runTime = "runtime";

}
