package com.nordetix.apps.html;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands DownloadTask's result (1000 with the local path, 1001 on failure) to the downloader's
 * listener on the main thread.
 */
public class DownloadHandler extends Handler {

	private final MoreAppHtmlDownloader downloader;

	public DownloadHandler(MoreAppHtmlDownloader downloader) {
		// Bound to the main looper, so the listener runs on the UI thread whichever thread creates
		// this handler.
		super(Looper.getMainLooper());
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		// Cleared before the listener check, so a later download can start even when no one
		// listens.
		downloader.setDownloading(false);
		HtmlDownloadingListener listener = downloader.mListener;
		if (listener == null) {
			return;
		}
		if (msg.what == MoreAppHtmlDownloader.MSG_WHAT_LOADED) {
			// obj is the local path DownloadTask sends; a failure message carries the path too,
			// but it is not passed on.
			listener.onDonwloadSucceed((String) msg.obj);
		} else {
			listener.onDonwloadFailed();
		}
	}
}
