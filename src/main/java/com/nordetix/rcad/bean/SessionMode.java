/*
 * Collects the device and app facts sent when a session is created. Each getter reads its value
 * afresh on every call, mostly from system services, Build and GlobalConfiguration.AdConfig.
 * Several getters fall back to null, an empty string or 0 when the value can't be read.
 */
package com.nordetix.rcad.bean;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nordetix.rcad.base.MetaHelper;
import com.nordetix.rcad.config.GlobalConfiguration;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 创建session时上传的设备和应用信息.
 */
public class SessionMode {
	private Context context;

	public SessionMode(Context context) {
		this.context = context;
	}

	/**
	 * @return Wi-Fi的MAC地址，读不到时返回null
	 */
	public String getClientMac() {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			// 新系统不给出MAC，只返回这个固定值
			if (mac != null && !mac.equals("02:00:00:00:00:00")) {
				return mac;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public String getSdkKey() {
		return GlobalConfiguration.AdConfig.sdkKey;
	}

	public Integer getAppId() {
		return GlobalConfiguration.AdConfig.appId;
	}

	public String getSdkVersion() {
		return GlobalConfiguration.AdConfig.sdkVersion;
	}

	public String getAppName() {
		// Returns the package name, not the label the user sees.
		return context.getPackageName();
	}

	public String getOsType() {
		return "Android";
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getMobileBrand() {
		return Build.BRAND;
	}

	public String getMobileModel() {
		return Build.MODEL;
	}

	/**
	 * @return "宽x高"
	 */
	public String getScreenSize() {
		int[] size = MetaHelper.getScreensize(context);
		// For example, a 1080 by 1920 display gives "1080x1920".
		return size[0] + "x" + size[1];
	}

	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * @return 与UTC的时差，整小时，不计夏令时
	 */
	public String getTimezone() {
		// getRawOffset is in milliseconds and integer division truncates toward zero. For example,
		// 19800000 ms (UTC+5:30) gives "5" and -12600000 ms (UTC-3:30) gives "-3".
		return Integer.toString(TimeZone.getDefault().getRawOffset() / 3600000);
	}

	public String getTimeZoneID() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * @return MCC+MNC，没有时返回""
	 */
	public String getCarrierID() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Digits of MCC then MNC, for example "310260".
			String operator = tm.getNetworkOperator();
			if (operator != null) {
				return operator;
			}
		} catch (Exception e) {
		}
		return "";
	}

	public double getLatitude() {
		Location location = MetaHelper.getLocation(context);
		// Each coordinate call looks the location up again, so latitude and longitude may come
		// from different fixes. 0 stands for no location.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		Location location = MetaHelper.getLocation(context);
		return location == null ? 0 : location.getLongitude();
	}
}
