package com.nordetix.apps.html;

/**
 * Told on the main thread when MoreAppHtmlDownloader has the page as a local file, or failed.
 */
public interface HtmlDownloadingListener {

	/**
	 * Called when DownloadTask sends 1001.
	 */
	void onDonwloadFailed();

	/**
	 * @param localURLWithoutVersion
	 *            the local file's path
	 */
	void onDonwloadSucceed(String localURLWithoutVersion);
}
