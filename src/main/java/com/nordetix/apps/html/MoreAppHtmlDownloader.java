/*
 * A process-wide singleton that keeps one current HTML download task, runs it on a new thread and
 * holds one listener for the result. startDownload always records the newest listener. When idle,
 * it starts a DownloadTask. When busy with a different URL, it cancels the running task and starts
 * a new one. A request for the same URL while busy reuses the running task, which then reports to
 * the new listener.
 */
package com.nordetix.apps.html;

import android.os.Handler;

import com.nordetix.apps.model.HtmlCacheInfo;

import java.io.File;

/**
 * 下载更多应用的HTML
 * 
 * 
 */
public class MoreAppHtmlDownloader {

	private DownloadTask mTask;

	static final int MSG_WHAT_LOADED = 1000;

	static final int MSG_WHAT_LOADED_FAIL = 1001;
	private static final int CONN_TIME_OUT = 10000;

	private static MoreAppHtmlDownloader mInstance;

	private boolean isDownloading = false;

	/**
	 * 创建本地文件夹
	 * 
	 * @param path
	 *            路径
	 * 
	 * @return 文件夹已存在或创建成功，返回true
	 */
	final synchronized boolean createDir(String path) {
		File file = new File(path).getParentFile();
		// This works on the parent of the path, not the path itself: createDir("/a/b/page.html")
		// makes sure /a/b exists. It returns true when that folder already exists or mkdirs
		// succeeds.
		return file.exists() && file.isDirectory() ? true : file.mkdirs();
	}

	Handler mHandler = new DownloadHandler(this);
	HtmlDownloadingListener mListener;

	private MoreAppHtmlDownloader() {

	}

	/**
	 * 获取下载器单例
	 */
	public synchronized static final MoreAppHtmlDownloader getInstance() {
		if (mInstance == null) {
			mInstance = new MoreAppHtmlDownloader();
		}
		return mInstance;
	}

	private void runTask(DownloadTask task) {
		mTask = task;
		new Thread(mTask).start();
		// The flag is set after the thread starts and is never cleared here, so clearing it is
		// left to whoever calls setDownloading(false).
		setDownloading(true);
	}

	final synchronized void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	/**
	 * 数据是否加载中
	 */
	public synchronized boolean isDownloading() {
		return this.isDownloading;
	}

	public synchronized void removeHtmlDownloadingListener() {
		mListener = null;
	}

	public synchronized void startDownload(HtmlCacheInfo cacheInfo,
			HtmlDownloadingListener listener) {
		this.mListener = listener;
		String url = cacheInfo.getUrl();
		long localOldLength = cacheInfo.getLength();
		if (isDownloading()) {
			// While busy, a null url is ignored. When idle, a null url still starts a task.
			if (url != null && !url.equals(mTask.getUrl())) {
				mTask.cancel();
				DownloadTask task = new DownloadTask(this, url, localOldLength);
				runTask(task);
			}
		} else {
			DownloadTask task = new DownloadTask(this, url, localOldLength);
			runTask(task);
		}
	}

}
