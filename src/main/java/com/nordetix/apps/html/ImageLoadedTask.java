package com.nordetix.apps.html;

/**
 * Gives the page an image it asked for through getImagePath: calls the page's JavaScript
 * function setImagePath(div, "file://" + local path) on the main thread.
 */
public class ImageLoadedTask implements Runnable {

	private final MoreAppsJSInterface js;

	private final String url;

	private final String localPath;

	public ImageLoadedTask(MoreAppsJSInterface js, String url, String localPath) {
		this.js = js;
		this.url = url;
		this.localPath = localPath;
	}

	@Override
	public void run() {
		// The page may be gone when the image arrives; a null WebView drops the update.
		if (js.mWebView != null) {
			js.mWebView.loadUrl("javascript:setImagePath('" + js.mImageDivs.get(url)
					+ "','file://" + localPath + "')");
		}
	}
}
