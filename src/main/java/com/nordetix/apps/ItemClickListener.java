package com.nordetix.apps;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nordetix.apps.model.AppInfo;

/**
 * A tap on an app of the grid: starts it when installed, else opens its page in Google Play.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final MoreApplicationsActivity activity;

	public ItemClickListener(MoreApplicationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read through the activity's adapter, so the position matches what the grid shows.
		AppInfo app = (AppInfo) activity.appsAdapter.getItem(position);
		// Null when the package is not installed or has no launcher activity; both lead to Google
		// Play.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
				app.getPackageName());
		if (intent != null) {
			activity.startActivity(intent);
		} else {
			MoreApplicationsActivity.openInGooglePlay(activity, app.getPackageName());
		}
	}
}
