package com.nordetix.apps;

import com.nordetix.apps.model.AppInfo;

import java.util.List;

/**
 * Told on the main thread when AppListManager has loaded the app list or failed to.
 */
public interface MoreAppsListener {

	/**
	 * Called when the request or parsing throws, or the status is not 0.
	 */
	void onLoadFailed();

	/**
	 * @param apps
	 *            the apps, as AppInfo
	 * @param needRef
	 *            unused; always false
	 */
	void onLoadSucceed(List<AppInfo> apps, boolean needRef);
}
