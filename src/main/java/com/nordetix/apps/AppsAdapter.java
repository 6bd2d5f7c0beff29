/*
 * Feeds the more-apps grid. setData swaps in a list and redraws the grid, and getView binds each
 * position's AppInfo icon and name into a tool_item cell, reusing a recycled cell when the grid
 * offers one.
 */
package com.nordetix.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.apps.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid's cells: each app's icon and name (layout tool_item).
 */
public class AppsAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	/**
	 * Starts empty, so getCount returns 0 before the first setData.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>();

	public AppsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows these apps (AppInfo) in place of the ones shown.
	 */
	public void setData(List<AppInfo> apps) {
		// Keeps the caller's list itself rather than a copy of it.
		this.apps = apps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both views are set again on every call, so a recycled cell never keeps the previous
		// app's icon or name. A null icon clears the image.
		View view = convertView != null ? convertView : inflater.inflate(
				R.layout.tool_item, parent, false);
		AppInfo app = apps.get(position);
		((ImageView) view.findViewById(R.id.cross_item_icon)).setImageBitmap(app.getIcon());
		((TextView) view.findViewById(R.id.cross_item_app_name)).setText(app.getName());
		return view;
	}
}
