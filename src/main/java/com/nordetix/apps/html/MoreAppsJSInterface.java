/*
 * A bridge object exposed to the page's JavaScript: the page asks which packages are installed,
 * requests local copies of images, and asks to launch apps. Bridge calls arrive on a background
 * thread, so results go back to the page by posting InstalledNotifyTask and ImageLoadedTask to the
 * UI thread. mImageDivs remembers which div each image url belongs to. recyle detaches from the
 * shared image loader and drops the activity and WebView references, after which image callbacks
 * are ignored.
 */
package com.nordetix.apps.html;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nordetix.apps.task.AppLaunchTask;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.rcad.util.ThreadPoolHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多应用HTML页面JS接口
 * 
 * 
 */
public class MoreAppsJSInterface implements MoreAppImageLoader.ImageLoadingListener {

	/**
	 * 上下文
	 */
	private Activity mContext;

	/**
	 * 包管理器
	 */
	private PackageManager mPackageManager;

	/**
	 * 网页
	 */
	WebView mWebView;

	/**
	 * Maps image url to div id. If the same url is requested twice, only the last div is kept.
	 */
	Map mImageDivs = new HashMap();

	private String mGAMoreAppParams;

	@Override
	public void onImageLoadFailed(String url) {

	}

	@Override
	public void onImageLoaded(String url, String localPath) {
		Log.e("jsinterface", "java call js");
		try {
			// mContext is null after recyle, so an image that finishes after teardown is dropped
			// here.
			if (mContext != null) {
				mContext.runOnUiThread(new ImageLoadedTask(this, url,
						localPath));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param webView
	 *            网页
	 */
	public MoreAppsJSInterface(Activity context,
			WebView webView) {
		mContext = context;
		mPackageManager = mContext.getPackageManager();
		mWebView = webView;
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metas = info.metaData;
			// The metadata entry is optional. When it is absent, mGAMoreAppParams stays null and
			// is passed as is to the RCAppUtils calls.
			if (metas != null && metas.containsKey("ga_googleplay_params")) {
				mGAMoreAppParams = metas
						.getString("ga_googleplay_params");
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 移除图片加载监听并释放引用
	 */
	public void recyle() {
		MoreAppImageLoader.getInstance().removeImageLoadingListener(this);
		mContext = null;
		mWebView = null;
	}

	/**
	 * 判断应用是否安装
	 * 
	 * @param packageName
	 *            包名
	 * @return 安装就返回true，否则返回false
	 */
	private boolean checkAppInstalled(String packageName) {
		boolean installed = false;
		try {
			// NameNotFoundException means not installed, so the result is false. The flag also
			// matches packages that were uninstalled but kept their data.
			installed = mPackageManager.getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES) != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * 应用是否安装
	 * 
	 * @param applicationNames
	 *            包名
	 * @param divNames
	 *            div名字
	 */
	@JavascriptInterface
	public void isApplicationInstalled(String applicationNames,
			String divNames) {
		// Both strings are split on "|" and paired by index: "a.b|c.d" with "d1|d2" pairs a.b with
		// d1. divNames needs at least as many entries as applicationNames.
		String[] appNames = applicationNames.split("\\|");
		String[] divs = divNames.split("\\|");
		for (int i = 0; i < appNames.length; i++) {
			String packageName = appNames[i];
			boolean installed = checkAppInstalled(packageName);
			if (installed) {
				String div = divs[i];
				mContext.runOnUiThread(new InstalledNotifyTask(this, div));
			}
		}
	}

	/**
	 * 给html传递图片路径
	 * 
	 * @param imageURLs
	 * @param divIds
	 */
	@JavascriptInterface
	public void getImagePath(String imageURLs, String divIds) {
		Log.e("jsinterface", "js call java");
		String[] urls = imageURLs.split("\\|");
		String[] divs = divIds.split("\\|");
		MoreAppImageLoader loader = MoreAppImageLoader.getInstance();
		loader.addImageLoadingListener(this);
		for (int i = 0; i < urls.length; i++) {
			String url = urls[i];
			String div = divs[i];
			mImageDivs.put(url, div);
			loader.loadImage(url);
		}
	}

	/**
	 * 打开应用
	 * 
	 * @param packageName
	 *            应用包名
	 */
	@JavascriptInterface
	public void startApplication(String packageName) {
		RCAppUtils.startApplication(mContext, packageName, mGAMoreAppParams);
	}

	/**
	 * 打开应用
	 * 
	 * @param packageName
	 *            应用包名
	 */
	@JavascriptInterface
	public void startApplication(String packageName, String rcAdIdString) {
		// A missing or non-numeric id leaves -1, which is what AppLaunchTask receives.
		int rcAdId = -1;
		try {
			rcAdId = Integer.parseInt(rcAdIdString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent newIntent = mPackageManager
				.getLaunchIntentForPackage(packageName);
		// Kept data of an uninstalled app, or an app with no launcher, has no launch intent.
		if (checkAppInstalled(packageName) && newIntent != null) {
			mContext.startActivity(newIntent);
		} else {// 应用没有安装，跳转到Google Play中下载该应用。
			RCAppUtils.searchAppInGooglePlay(mContext, packageName,
					mGAMoreAppParams);
			// The launch task is queued only on the Play Store path, not when the app is opened
			// directly.
			ThreadPoolHelper.getInstance().submit(
					new AppLaunchTask(mContext, rcAdId));
		}
	}

}
