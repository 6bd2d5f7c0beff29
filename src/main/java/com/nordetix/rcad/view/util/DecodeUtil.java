/*
 * Parses an ad-list reply into a ResultBean. The top-level fields are read first, then one
 * ViewBean for each array entry, wrapped as an InterstitialViewBean when the request was for
 * interstitials. Any JSON error ends parsing and becomes an error status holding the exception
 * text, so callers check the status instead of catching anything.
 */
package com.nordetix.rcad.view.util;

import com.nordetix.rcad.view.bean.InterstitialViewBean;
import com.nordetix.rcad.view.bean.ResultBean;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.constants.JsonParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析广告列表的json
 */
public class DecodeUtil {

	/**
	 * @param adType 自主广告类型，5（插屏）时每条广告包装成InterstitialViewBean
	 * @return 解析错误时status为2，message为错误信息
	 */
	public static ResultBean getResultBean(int adType, String json) {
		ResultBean resultBean = new ResultBean();
		try {
			JSONObject obj = new JSONObject(json);
			// status is the only required top-level key; without it this throws and lands in the
			// catch, while the other keys fall back to 0 or empty text.
			resultBean.setStatus(obj.getInt(JsonParam.status));
			resultBean.setMessage(obj.optString(JsonParam.resultMessage));
			resultBean.setIsIdle(obj.optInt(JsonParam.isIdle));
			resultBean.setRunTime(obj.optInt(JsonParam.runTime));
			List<ViewBean> list = new ArrayList<ViewBean>();
			// A missing list, or one that is not an array, gives an empty list rather than an
			// error.
			JSONArray array = obj.optJSONArray(JsonParam.list);
			for (int i = 0; array != null && i < array.length(); i++) {
				// An entry that is not an object throws, and the whole reply is dropped, including
				// the ads already parsed.
				JSONObject item = array.getJSONObject(i);
				ViewBean viewBean = new ViewBean();
				viewBean.setAdinfo_id(item.optString(JsonParam.adinfo_id));
				viewBean.setAd_id(item.optString(JsonParam.ad_id));
				viewBean.setAdType(item.optInt(JsonParam.adType));
				viewBean.setText(item.optString(JsonParam.text));
				// Links and image URLs default to null rather than empty text, so the null checks
				// in Utils.enterPage and loadImageFromUrl skip them.
				viewBean.setLink_url(item.optString(JsonParam.link_url, null));
				viewBean.setIcon_url(item.optString(JsonParam.icon_url, null));
				viewBean.setIcon_url1(item.optString(JsonParam.icon_url1, null));
				viewBean.setIcon_url2(item.optString(JsonParam.icon_url2, null));
				viewBean.setApp_name(item.optString(JsonParam.appname));
				viewBean.setIs_pay(item.optInt(JsonParam.is_pay));
				// Only interstitial entries read the remaining-time and speed keys; other ad types
				// ignore them.
				if (adType == Constant.TYPE_INTERSTITIAL) {
					InterstitialViewBean interstitial = InterstitialViewBean.copyOfViewBean(viewBean);
					interstitial.setRemainDuration(item.optInt(JsonParam.REMAIN_TIME));
					interstitial.setAnimationDuration(item.optInt(JsonParam.SPEED));
					viewBean = interstitial;
				}
				list.add(viewBean);
			}
			resultBean.setList(list);
		} catch (JSONException e) {
			// Any status and message read before the failure are overwritten here.
			resultBean.setStatus(JsonParam.STATU_ERROR);
			resultBean.setMessage(e.toString());
		}
		return resultBean;
	}
}
