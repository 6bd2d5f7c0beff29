package com.nordetix.apps;

import android.content.Context;

import com.nordetix.rcad.constants.APIUrl;
import com.nordetix.rcad.util.URLConnectionRequest;

import org.json.JSONObject;

/**
 * Reports to the server that this app showed the more-apps list on this device: a POST of
 * {"ad_id":rcAdId,"device_id":...,"app_page":this app's package} to APIUrl.countShowAddress, like
 * the ad library's statistics. The answer is not read and a failure is only printed.
 */
public class AddAppTask implements Runnable {

	private final int rcAdId;
	private final String deviceId;
	private final String packageName;

	public AddAppTask(Context context, int rcAdId, String deviceId) {
		this.rcAdId = rcAdId;
		this.deviceId = deviceId;
		// The package is read here, so run() keeps no Context while the request runs.
		packageName = context.getPackageName();
	}

	@Override
	public void run() {
		// JSON and network failures alike are caught, so nothing is thrown out of run().
		try {
			JSONObject json = new JSONObject().put("ad_id", rcAdId)
					.put("device_id", deviceId).put("app_page", packageName);
			new URLConnectionRequest().postRequest(APIUrl.countShowAddress, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
