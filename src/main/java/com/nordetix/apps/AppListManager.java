package com.nordetix.apps;

import android.content.Context;
import android.os.Handler;

import com.nordetix.apps.model.AppInfo;
import com.nordetix.rcad.constants.APIUrl;
import com.nordetix.rcad.util.ThreadPoolHelper;
import com.nordetix.rcad.util.URLConnectionRequest;
import com.nordetix.rcad.view.util.NordetixHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the maker's app list from the server and hands it to the registered listeners.
 * <p>
 * The list is the answer of APIUrl.APP_LIST_ADDRESS (a POST with no parameters), JSON:
 * 
 * <pre>
 * {"status":0,                       0 is ok, anything else a failure
 *  "html":"http://...",              the more-apps HTML page (read by html.HtmlLoadTask)
 *  "html_file_length":1234,          that page's length in bytes
 *  "list":[{"app_id":1,              the app's id
 *           "app_page":"com.x.y",    its package
 *           "appname":"Name",
 *           "icon_url":"http://..."}]}
 * </pre>
 */
public class AppListManager {

	/**
	 * One manager per process: the first caller's Context picks the main looper, and later
	 * contexts are ignored.
	 */
	private static AppListManager instance;

	private final Handler handler;

	/**
	 * Copy-on-write, so the main-thread loop in load() can go on while listeners register or
	 * unregister, even from inside a callback.
	 */
	private final List<MoreAppsListener> listeners = new CopyOnWriteArrayList<MoreAppsListener>();

	private AppListManager(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Synchronized so two threads calling at once cannot create two managers.
	 */
	public static synchronized AppListManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppListManager(context);
		}
		return instance;
	}

	public void register(MoreAppsListener listener) {
		listeners.add(listener);
	}

	public void unregister(MoreAppsListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Fetches the list and the icons on the pool's thread, then tells the listeners on the main
	 * thread.
	 */
	public void load() {
		ThreadPoolHelper.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Stays null on any exception, and parse() gives null on a non-zero status;
				// listeners hear both as onLoadFailed().
				List<AppInfo> apps = null;
				try {
					apps = parse(new URLConnectionRequest().postRequest(
							APIUrl.APP_LIST_ADDRESS, new HashMap<String, String>()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<AppInfo> result = apps;
				// Listeners are called on the main looper, so the list of listeners is the one
				// current when this runs, not when load() was called.
				handler.post(new Runnable() {
					@Override
					public void run() {
						for (MoreAppsListener listener : listeners) {
							if (result == null) {
								listener.onLoadFailed();
							} else {
								listener.onLoadSucceed(result, false);
							}
						}
					}
				});
			}
		});
	}

	/** Null when the status is not 0. */
	private static List<AppInfo> parse(String body) throws Exception {
		JSONObject obj = new JSONObject(body);
		if (obj.getInt("status") != 0) {
			return null;
		}
		JSONArray list = obj.getJSONArray("list");
		List<AppInfo> apps = new ArrayList<AppInfo>();
		// An empty "list" gives an empty list, not null, so listeners get onLoadSucceed with no
		// apps.
		for (int i = 0; i < list.length(); i++) {
			JSONObject app = list.getJSONObject(i);
			// Icons are fetched one after another on this thread, so the wait grows with the
			// number of apps.
			apps.add(new AppInfo(app.getInt("app_id"), app.getString("app_page"),
					app.getString("appname"),
					// Null when the icon can't be loaded; the app is still listed.
					NordetixHttpUtil.loadImageFromUrl(null, app.getString("icon_url"), null)));
		}
		return apps;
	}
}
