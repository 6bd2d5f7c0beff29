package com.nordetix.apps;

import android.view.View;

/**
 * The back button of the more-apps screen: closes it.
 */
public class BackClickListener implements View.OnClickListener {

	private final MoreApplicationsActivity activity;

	public BackClickListener(MoreApplicationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only finishes; no result is set for the caller.
		activity.finish();
	}
}
