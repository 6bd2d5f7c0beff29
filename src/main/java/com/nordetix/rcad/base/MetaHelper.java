/*
 * Static helpers that read device and app facts for ad requests: screen size, foreground state, a
 * local IPv4 address, a last known location, and the SDK key, version and app id from
 * GlobalConfiguration.AdConfig. The lookups that touch system services or the network catch every
 * exception and fall back to a fixed answer.
 */
package com.nordetix.rcad.base;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.nordetix.rcad.config.GlobalConfiguration;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * 设备和应用信息的工具方法.
 */
public class MetaHelper {

	/**
	 * @return {宽, 高}，单位像素
	 */
	public static int[] getScreensize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 本应用是否在前台. 出错时返回true，以免挡住弹出广告.
	 */
	public static boolean isApplicationFront(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			// With no process list there is nothing to decide by, so it answers true, as on an
			// error.
			if (processes == null) {
				return true;
			}
			String packageName = context.getPackageName();
			// Only the process named after the package is checked. When no process matches, the
			// app is not in front and the answer is false.
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(packageName)) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * @return 第一个非回环的IPv4地址，没有时返回null
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Skips loopback and IPv6 addresses; the first match in interface order wins.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String getSdkKey(Context context) {
		return GlobalConfiguration.AdConfig.sdkKey;
	}

	public static String getSdkVersion(Context context) {
		return GlobalConfiguration.AdConfig.sdkVersion;
	}

	public static Integer getAppIdInt() {
		return GlobalConfiguration.AdConfig.appId;
	}

	/**
	 * 任一provider最后已知的位置，没有或没有权限时返回null.
	 */
	public static Location getLocation(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) lists only enabled providers. The first one with a cached fix
			// wins, whatever that fix's age.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
