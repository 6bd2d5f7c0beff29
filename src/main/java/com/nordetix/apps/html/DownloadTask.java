package com.nordetix.apps.html;

import com.nordetix.rcad.util.URLConnectionRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the more-apps page into the temporary directory (the app's cache directory on
 * Android), unless a file of the page's length is there already, and tells the downloader's
 * handler: 1000 with the local path, or 1001 on failure. A cancelled task tells nothing.
 */
public class DownloadTask implements Runnable {

	private final MoreAppHtmlDownloader downloader;

	private final String url;

	private final long localOldLength;

	/**
	 * Volatile because cancel() runs on a different thread from run().
	 */
	private volatile boolean cancelled = false;

	public DownloadTask(MoreAppHtmlDownloader downloader, String url, long localOldLength) {
		this.downloader = downloader;
		this.url = url;
		this.localOldLength = localOldLength;
	}

	public String getUrl() {
		return url;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		File file = localFile(url, ".html");
		String path = file.getAbsolutePath();
		// A file whose length equals the server's length counts as current and is not fetched
		// again; any other length means a new download.
		boolean loaded = file.exists() && file.length() == localOldLength;
		if (!loaded && downloader.createDir(path)) {
			loaded = save(url, file);
		}
		// A cancelled task still finishes its download, leaving the file for a later request, but
		// sends no message.
		if (!cancelled) {
			downloader.mHandler.obtainMessage(loaded ? MoreAppHtmlDownloader.MSG_WHAT_LOADED
					: MoreAppHtmlDownloader.MSG_WHAT_LOADED_FAIL, path).sendToTarget();
		}
	}

	/** The file under the temporary directory that holds the download of url. */
	static File localFile(String url, String suffix) {
		// The name is the URL's hash in hex, e.g. a hash of -1 gives "more_apps/ffffffff.html".
		return new File(System.getProperty("java.io.tmpdir"), "more_apps/"
				+ Integer.toHexString(url.hashCode()) + suffix);
	}

	/**
	 * Writes what url serves to file; on failure deletes the file and returns false.
	 */
	static boolean save(String url, File file) {
		try {
			InputStream in = new URLConnectionRequest().getStreamFromNetwork(url);
			// The stream is opened before the file, so a network failure creates no file.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Deleted so that a partial file can never pass the length check as cached.
			file.delete();
			return false;
		}
	}
}
