package com.nordetix.apps.html;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetix.apps.model.HtmlCacheInfo;
import com.nordetix.rcad.constants.APIUrl;
import com.nordetix.rcad.util.URLConnectionRequest;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the server for the more-apps page's address and length, keeps them in the "more_apps"
 * preferences ("html", "html_file_length") and has the activity download the page. The answer is
 * the app list's (see com.nordetix.apps.AppListManager): status 0, "html" and "html_file_length".
 */
public class HtmlLoadTask extends AsyncTask<Void, Void, HtmlCacheInfo> {

	private final MoreApplicationsHtmlActivity activity;

	private final Context context;

	public HtmlLoadTask(MoreApplicationsHtmlActivity activity) {
		this.activity = activity;
		// Application context, so writing the preferences needs no activity.
		context = activity.getApplicationContext();
	}

	@Override
	protected HtmlCacheInfo doInBackground(Void... params) {
		try {
			JSONObject obj = new JSONObject(new URLConnectionRequest().postRequest(
					APIUrl.APP_LIST_ADDRESS, new HashMap<String, String>()));
			// null here reaches onPostExecute and is reported as a failed download.
			if (obj.getInt("status") != 0) {
				return null;
			}
			HtmlCacheInfo info = new HtmlCacheInfo(obj.getString("html"),
					obj.getLong("html_file_length"));
			// Written only after both fields parsed, so the preferences never hold half an answer;
			// commit() is synchronous and runs on the background thread here.
			context.getSharedPreferences("more_apps", Context.MODE_PRIVATE).edit()
					.putString("html", info.getUrl())
					.putLong("html_file_length", info.getLength()).commit();
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(HtmlCacheInfo info) {
		// Runs on the main thread; null covers a network error, bad JSON and a non-zero status
		// alike.
		if (info == null) {
			activity.onDonwloadFailed();
		} else {
			activity.loadHtml(info);
		}
	}
}
