/*
 * Reads meta-data entries from the app's own manifest through PackageManager, looking up the
 * calling Context's package with GET_META_DATA. One overload returns a single value as a string.
 * The other collects several keys into a map. Both return null only when the package itself cannot
 * be found.
 */
package com.nordetix.rcad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class PackageUtil {

	public static String getMetaData(String metaDataName, Context context) {
		Object metaData = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The key is checked with containsKey first, so a missing key or an absent meta-data
			// bundle yields null rather than an exception.
			if (appInfo.metaData != null && appInfo.metaData.containsKey(metaDataName)) {
				metaData = appInfo.metaData.get(metaDataName).toString();
			}

		} catch (PackageManager.NameNotFoundException e) {
			// ApplicationInfo info not found for package
			return null;
		}
		return metaData != null ? metaData.toString() : null;
	}

	public static Map<String, String> getMetaData(Context context, String... keys) {
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Map<String, String> result = new HashMap<String, String>();
			for (String key : keys) {
				// When the application has no meta-data bundle, every key is skipped and an empty
				// map is returned, not null.
				Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
				if (value != null) {
					// Keys whose values are absent are left out of the map, so callers must check
					// containsKey rather than expect every requested key.
					result.put(key, value.toString());
				}
			}
			return result;

		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
