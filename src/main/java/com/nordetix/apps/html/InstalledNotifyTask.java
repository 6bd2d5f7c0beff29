package com.nordetix.apps.html;

/**
 * Tells the page that the app of a div is installed (isApplicationInstalled): calls the page's
 * JavaScript function setInstalled(div) on the main thread.
 */
public class InstalledNotifyTask implements Runnable {

	private final MoreAppsJSInterface js;

	private final String div;

	public InstalledNotifyTask(MoreAppsJSInterface js, String div) {
		this.js = js;
		this.div = div;
	}

	@Override
	public void run() {
		// A null WebView drops the call. E.g. div "app3" gives setInstalled('app3').
		if (js.mWebView != null) {
			js.mWebView.loadUrl("javascript:setInstalled('" + div + "')");
		}
	}
}
