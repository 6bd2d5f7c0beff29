/*
 * Builds the JSON bodies sent to the ad server: the ad-list request, its interstitial variant that
 * adds app ids, the statistics report and the app-list request. Each method returns a new object
 * even when a put fails. The failure is only printed, so a body may lack some keys.
 */
package com.nordetix.rcad.view.util;

import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.constants.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成上传给服务器的json
 */
public class JsonUtil {

	/**
	 * 请求广告列表
	 */
	public static JSONObject sendJson(String sessionId, String adinfoIds) {
		JSONObject json = new JSONObject();
		try {
			json.put(Constant.sentSession, sessionId);
			json.put(Constant.sentAdinfo_ids, adinfoIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 请求插屏广告列表，另带已安装的同门应用id
	 */
	public static JSONObject buildInterstitialJson(String sessionId, String adinfoIds, String appIds) {
		// Starts from the list body so both requests share the session and ad-id keys; the app ids
		// are added on top.
		JSONObject json = sendJson(sessionId, adinfoIds);
		try {
			json.put(Constant.SENT_APP_IDS, appIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 统计数据. 请求失败时还没有viewBean，此时不带adId和adinfoId.
	 */
	public static JSONObject countJson(String sessionId, ViewBean viewBean, String sdkCode, String label,
			String plmKey, int retCode, String errorText, long requestTime, int adType, long runtime) {
		JSONObject json = new JSONObject();
		try {
			// org.json removes a key whose value is null, so a null session, label or error text
			// is simply left out of the report.
			json.put(Constant.sentSession, sessionId);
			json.put(Constant.countSdkCode, sdkCode);
			json.put(Constant.countLabel, label);
			json.put(Constant.countPlmKey, plmKey);
			json.put(Constant.countRetCode, retCode);
			json.put(Constant.countErrorText, errorText);
			json.put(Constant.countRequestTime, requestTime);
			json.put(Constant.countAdType, adType);
			if (viewBean != null) {
				json.put(Constant.countAdId, viewBean.getAd_id());
				json.put(Constant.countAdinfoId, viewBean.getAdinfo_id());
			}
			// The runtime is written last and is added whether or not an ad is present.
			json.put(Constant.countRuntime, runtime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 请求同门应用列表
	 */
	public static JSONObject buildQuestAppsJson(Integer appId) {
		JSONObject json = new JSONObject();
		try {
			// A null appId leaves the body empty, because putting a null value removes the key.
			json.put(Constant.CURRENT_APP_ID, appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
