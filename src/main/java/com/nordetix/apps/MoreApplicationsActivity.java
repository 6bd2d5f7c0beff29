/*
 * Shows a grid of promoted apps fed by the shared AppListManager, which calls back into this
 * activity through onLoadSucceed or onLoadFailed. onCreate sizes the grid spacing from the screen
 * width, shows a spinner dialog, registers with the manager and starts a load. Each callback
 * closes the dialog, and onDestroy unregisters. Every creation also submits an AddAppTask to the
 * shared thread pool.
 */
package com.nordetix.apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;

import com.nordetix.apps.model.AppInfo;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.rcad.util.ThreadPoolHelper;

import java.util.List;

public class MoreApplicationsActivity extends Activity implements
		MoreAppsListener {

	int rcAdId;
	String deviceId;

	private ProgressDialog loadingDialog;// 数据加载对话框

	AppsAdapter appsAdapter;

	private void queueAppTask(int rcAdId, String deviceId) {
		AddAppTask addAppTask = new AddAppTask(this, rcAdId, deviceId);
		ThreadPoolHelper.getInstance().submit(addAppTask);
	}

	public static void openInGooglePlay(Context context, String packageName) {
		StringBuilder builder = new StringBuilder();
		builder.append("market://details?id=").append(packageName);
		Uri uri = Uri.parse(builder.toString());
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AppListManager appsManager;

	/**
	 * The catch covers dismissing a dialog whose window is already gone, so this can run safely
	 * from any callback or from onDestroy.
	 */
	private void dismissLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onLoadFailed() {
		dismissLoadingDialog();
	}

	@Override
	public final void onLoadSucceed(List<AppInfo> apps, boolean needRef) {
		// An empty list leaves the adapter and the saved id untouched and only closes the dialog.
		// Otherwise the loop keeps the highest id: for ids 4, 9, 7 it saves 9, and any id of 0 or
		// more replaces the starting -1.
		if (apps.size() > 0) {
			Context context = getApplicationContext();
			int currLast = -1;
			for (AppInfo app : apps) {
				int id = app.getId();
				if (id > currLast) {
					currLast = id;
				}
			}
			AppPrefs.saveLastAppId(context, currLast);
			appsAdapter.setData(apps);
		}
		dismissLoadingDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar);
		setContentView(R.layout.com_nordetix_sdk_more_apps);
		try {
			rcAdId = RCAppUtils.getRCAdId(this);
			deviceId = RCAppUtils.getDeviceId(this);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w = getResources().getDimensionPixelSize(
					R.dimen.app_item_width);
			int p = getResources().getDimensionPixelSize(R.dimen.app_list_margin);
			// Spacing for three items per row: with a 1080 px screen, a 30 px margin and 300 px
			// items, (1080 - (60 + 900)) / 2 gives 60 px. Items plus margins wider than the screen
			// make this negative.
			int hs = (dm.widthPixels - (2 * p + 3 * w)) / 2;

			GridView gv = (GridView) findViewById(R.id.gv_apps);
			gv.setHorizontalSpacing(hs);
			appsAdapter = new AppsAdapter(this);
			gv.setAdapter(appsAdapter);
			gv.setOnItemClickListener(new ItemClickListener(this));

			findViewById(R.id.ib_back).setOnClickListener(
					new BackClickListener(this));

			// Dialog setup has its own catch, so a failure here still lets the manager register
			// and load, just without a spinner.
			try {

				loadingDialog = new ProgressDialog(this);
				loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog
						.setOnCancelListener(new CancelListener(this));
				loadingDialog.show();
				loadingDialog.setContentView(getLayoutInflater().inflate(
						R.layout.com_nordetix_sdk_loading_dialog, null));

			} catch (Exception e) {
				e.printStackTrace();
			}

			appsManager = AppListManager
					.getInstance(getApplicationContext());
			appsManager.register(this);
			appsManager.load();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			finish();
		}
		// This sits outside the try, so it is submitted on every creation, including after the
		// catch has called finish(). The ad id passed is the literal 0.
		this.queueAppTask(0, deviceId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
		// Null when onCreate finished early on a missing package.
		if (appsManager != null) {
			appsManager.unregister(this);
		}
	}

}
