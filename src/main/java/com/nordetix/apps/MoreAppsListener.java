package com.nordetix.apps;

import java.util.List;

/**
 * Told on the main thread when AppListManager has loaded the app list or failed to.
 */
public interface MoreAppsListener {

	void onLoadFailed();

	/**
	 * @param apps
	 *            the apps, as AppInfo
	 * @param needRef
	 *            unused; always false
	 */
	void onLoadSucceed(List apps, boolean needRef);
}
