/*
 * Shows the promoted-apps page in a WebView from a downloaded local HTML file. On creation it
 * reads a cached URL and file length from the "more_apps" preferences. If both are present, it
 * hands them to the shared downloader; otherwise it runs an HtmlLoadTask. The downloader answers
 * through onDonwloadSucceed, which loads the local file with a JavaScript bridge attached, or
 * through onDonwloadFailed, which retries up to a limit. onDestroy detaches from the downloader
 * and releases the bridge and the WebView.
 */
package com.nordetix.apps.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.nordetix.apps.AppPrefs;
import com.nordetix.apps.R;
import com.nordetix.apps.model.HtmlCacheInfo;

/**
 * 更多应用列表Activity
 * 
 * 
 */
public class MoreApplicationsHtmlActivity extends Activity implements
		HtmlDownloadingListener {

	private static final String JS_INTERFACE_NAME = "more_js_inf";

	/**
	 * failedTime starts at 0. After the first failure it is 1, and 1 < 2 triggers one retry; after
	 * the second failure 2 < 2 is false, so the user sees a toast instead.
	 */
	private static final int MAX_FAILED_TIME = 2;

	private HtmlLoadTask mloadTask;

	private MoreAppsJSInterface mJSInterface;

	private int failedTime = 0;

	final void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private WebView mWebView;

	private ProgressDialog mLoadingDialog;// 数据加载对话框

	private void initHtml() {
		HtmlCacheInfo cacheInfo = null;
		Context context = getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("more_apps",
				Context.MODE_PRIVATE);
		String url = sp.getString("html", null);
		long length = sp.getLong("html_file_length", 0);

		// Both values must be present: an empty url or a stored length of 0 counts as no cache,
		// and the URL task runs instead.
		if (!TextUtils.isEmpty(url) && length != 0) {
			cacheInfo = new HtmlCacheInfo(url, length);
		}

		if (cacheInfo == null) {
			showLoadingDialog();
			startLoadMoreAppHtmlUrl();
		} else {
			loadHtml(cacheInfo);
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView() {
		mWebView = (WebView) findViewById(R.id.wb_moreapp);
		WebSettings settings = mWebView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setSaveFormData(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mWebView.setHapticFeedbackEnabled(false);
	}

	/**
	 * 根据缓存信息下载HTML
	 * 
	 * @param cacheInfo
	 */
	final void loadHtml(HtmlCacheInfo cacheInfo) {
		showLoadingDialog();
		MoreAppHtmlDownloader.getInstance().startDownload(cacheInfo, this);
	}

	private void loadHtmlPage(String url) {
		StringBuilder builder = new StringBuilder();
		builder.append("file://").append(url);
		mWebView.setWebViewClient(new PageLoadClient(this));
		mJSInterface = new MoreAppsJSInterface(this,
				mWebView);
		mWebView.addJavascriptInterface(mJSInterface, JS_INTERFACE_NAME);
		mWebView.loadUrl(builder.toString());
	}

	/**
	 * 显示正在加载对话框。
	 */
	private void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		// setContentView comes after show() so the custom layout replaces the one the dialog
		// installs when it is first shown.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
			mLoadingDialog
					.setContentView(R.layout.com_nordetix_sdk_loading_dialog);
		}
	}

	private void startLoadMoreAppHtmlUrl() {
		mloadTask = new HtmlLoadTask(this);
		mloadTask.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_nordetix_sdk_more_apps_html);
		initView();
		initHtml();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			dismissLoadingDialog();
			if (mloadTask != null
					&& mloadTask.getStatus() == AsyncTask.Status.RUNNING) {
				mloadTask.cancel(true);
			}
			mWebView.stopLoading();
			// Clearing the listener stops a download that finishes later from calling loadHtmlPage
			// on a destroyed WebView.
			MoreAppHtmlDownloader.getInstance()
					.removeHtmlDownloadingListener();
			if (mJSInterface != null) {
				mJSInterface.recyle();
			}
			mWebView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDonwloadFailed() {
		failedTime++;
		if (failedTime < MAX_FAILED_TIME) {// 如果没有超过最大错误次数
			startLoadMoreAppHtmlUrl();// 那么再次下载
		} else {
			dismissLoadingDialog();
			Toast.makeText(getApplicationContext(),
					R.string.rc_apps_more_app_load_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onDonwloadSucceed(String localURLWithoutVersion) {
		dismissLoadingDialog();
		AppPrefs.saveLastAppId(getApplicationContext(),
				AppPrefs.getLastAppId(getApplicationContext()));
		loadHtmlPage(localURLWithoutVersion + "?ver=2.1");
	}

}
