package com.nordetix.apps.html;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Closes the activity's loading dialog once the page has loaded.
 */
public class PageLoadClient extends WebViewClient {

	private final MoreApplicationsHtmlActivity activity;

	public PageLoadClient(MoreApplicationsHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// onPageFinished can fire more than once for one load, so the dismissal may run
		// repeatedly.
		activity.dismissLoadingDialog();
	}
}
