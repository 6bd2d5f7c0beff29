package com.nordetix.apps.model;

import android.graphics.Bitmap;

/**
 * One app of the more-apps list, as the server lists it (see AppListManager).
 */
public class AppInfo {

	private final int id;
	private final String packageName;
	private final String name;
	private final Bitmap icon;

	public AppInfo(int id, String packageName, String name, Bitmap icon) {
		// The server's app_id, not a position in the list.
		this.id = id;
		this.packageName = packageName;
		this.name = name;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	/** The downloaded icon, or null when it could not be loaded. */
	public Bitmap getIcon() {
		return icon;
	}
}
