package com.nordetix.apps.model;

/**
 * The more-apps HTML page's address and the length of the file it has on the server.
 */
public class HtmlCacheInfo {

	private final String url;
	/**
	 * In bytes; compared with the local file's length to decide whether to download again.
	 */
	private final long length;

	public HtmlCacheInfo(String url, long length) {
		this.url = url;
		this.length = length;
	}

	public String getUrl() {
		return url;
	}

	public long getLength() {
		return length;
	}
}
