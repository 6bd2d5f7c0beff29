package com.nordetix.moreapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Helpers of the more-apps screens: the app's meta-data, the device id, and opening an app or its
 * Google Play page.
 */
public class RCAppUtils {

	/** The manifest meta-data (an int) holding this app's RC ad id. */
	private static final String META_RC_AD_ID = "rc_ad_id";

	/**
	 * 0 when the app has no meta-data or no int rc_ad_id; throws only when this app's own package
	 * is not found.
	 */
	public static int getRCAdId(Context context) throws PackageManager.NameNotFoundException {
		Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
		return metaData == null ? 0 : metaData.getInt(META_RC_AD_ID);
	}

	/**
	 * The same value as SessionMode.getDeviceId().
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Starts the app when it is installed, else opens its Google Play page.
	 */
	public static void startApplication(Context context, String packageName, String gaParams) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		} else {
			searchAppInGooglePlay(context, packageName, gaParams);
		}
	}

	/**
	 * Opens market://details?id=packageName, with gaParams (meta-data ga_googleplay_params) as the
	 * referrer when there are any.
	 */
	public static void searchAppInGooglePlay(Context context, String packageName, String gaParams) {
		StringBuilder builder = new StringBuilder("market://details?id=").append(packageName);
		if (!TextUtils.isEmpty(gaParams)) {
			// Uri.encode escapes "=" and "&", so gaParams stays one referrer value, e.g. "a=b&c"
			// becomes "a%3Db%26c".
			builder.append("&referrer=").append(Uri.encode(gaParams));
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
