/*
 * Wraps the two network calls that house ads make: posting a JSON body and downloading an image.
 * Any exception is turned into null, and it is logged only when a handler is given and has logging
 * on.
 */
package com.nordetix.rcad.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.util.URLConnectionRequest;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.manager.NordetixHandler;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 自主广告的网络请求. 失败时返回null，由调用者重试.
 */
public class NordetixHttpUtil {

	/**
	 * 以json文本为body发POST请求
	 * 
	 * @return 返回的内容，失败时为null
	 */
	public static String post(String url, JSONObject body, NordetixHandler handler) {
		try {
			// Every failure, including a null body, ends in null rather than an exception.
			return new URLConnectionRequest().postRequest(url, body.toString());
		} catch (Exception e) {
			if (handler != null && handler.getIsLogger())
				Logger.e(Constant.RcAdTag, "自主广告 请求失败: " + url, e);
			return null;
		}
	}

	/**
	 * 下载图片
	 * 
	 * @return 图片，失败时为null
	 */
	public static Bitmap loadImageFromUrl(Context context, String url, NordetixHandler handler) {
		if (url == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = new URLConnectionRequest().getStream(url);
			// decodeStream also returns null for data that is not an image, so callers see a
			// single null for both failure cases.
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			if (handler != null && handler.getIsLogger())
				Logger.e(Constant.RcAdTag, "自主广告 图片下载失败: " + url, e);
			return null;
		} finally {
			// The stream is closed on every path, and a failing close is ignored so that it cannot
			// replace the returned bitmap.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
