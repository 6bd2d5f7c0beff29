/*
 * Looks up installed-package metadata by name, returning null instead of throwing when the package
 * does not exist.
 */
package com.nordetix.rcad.view;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

	public static ApplicationInfo loadApplicationInfo(PackageManager mPm,
			String packageName) {
		ApplicationInfo info = null;
		try {
			// Flags of 0 request no optional extra data.
			info = mPm.getApplicationInfo(packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return info;
	}

	public static PackageInfo loadPackageInfo(PackageManager mPm,
			String packageName) {
		PackageInfo info = null;
		try {
			// A missing package is swallowed, so callers must handle a null result.
			info = mPm.getPackageInfo(packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return info;
	}
}
