package com.nordetix.apps.task;

import android.app.Activity;

import com.nordetix.rcad.constants.APIUrl;
import com.nordetix.rcad.util.URLConnectionRequest;

import org.json.JSONObject;

/**
 * Reports a tap on an app of the more-apps page that sent the user to Google Play: a POST of
 * {"ad_id":the page's id of that app,"app_page":this app's package} to
 * APIUrl.countOnClickedAddress, like the ad library's statistics. The answer is not read and a
 * failure is only printed.
 */
public class AppLaunchTask implements Runnable {

	private final int rcAdId;
	private final String packageName;

	public AppLaunchTask(Activity activity, int rcAdId) {
		this.rcAdId = rcAdId;
		// Read here, so run() holds no reference to the activity.
		packageName = activity.getPackageName();
	}

	@Override
	public void run() {
		// Unlike AddAppTask, no device_id is sent. All exceptions are caught, so nothing is thrown
		// out of run().
		try {
			JSONObject json = new JSONObject().put("ad_id", rcAdId).put("app_page", packageName);
			new URLConnectionRequest().postRequest(APIUrl.countOnClickedAddress, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
