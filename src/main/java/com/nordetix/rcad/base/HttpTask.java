/*
 * Runnable that fills retData from a local source first, falls back to a server source, and then
 * reports to an HttpListener on whatever thread runs it. Subclasses override getLocalData and
 * getServerData, which report false here, to load data into retData and return true on success.
 */
package com.nordetix.rcad.base;

import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.util.Logger;

/**
 * 先从本地获取数据，失败时再从服务器获取，并通过HttpListener回调结果.
 */
public class HttpTask implements Runnable {

	/**
	 * Http返回状态,为Int型.
	 */
	public static class Status {
		public static final int	SUCCESS				= 0;
		public static final int	SESSION_EXPIRES		= 1;
		public static final int	PARAMETER_ERROR		= 2;
		/**
		 * 发生错误
		 */
		public static final int	ERROR	= 1;
		/**
		 * 关闭状态.
		 */
		public static final int	CLOSED	= 3;
	}
	
	public static interface HttpListener {
		void onReceiveData(Object data);

		void onFailToReceiveData(ErrorCode errorCode);
	}

	final static String	TAG		= GlobalConfiguration.LogConfig.DEFAULT_TAG;
	
	protected HttpListener	listener;
	
	protected String	url;
	
	protected Object	retData;
	
	
	public HttpTask(String url, HttpListener listener) {
		super();
		this.url = url;
		this.listener = listener;
	}

	/**
	 * 从本地获取数据，成功时返回true.
	 */
	protected boolean getLocalData() throws NordetixException {
		return false;
	}

	protected boolean getServerData() throws NordetixException {
		return false;
	}
	

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		boolean success;
		try {
			success = getLocalData();
			Logger.d(TAG,GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "从本地获取数据，状态:" + success,null);
			// The server is tried only when the local call returns false; a local success skips
			// it.
			if (!success) {
				success = getServerData();	
				Logger.d(TAG,GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "从服务器获取数据，状态:" + success,null);
			}
			long usedTime = System.currentTimeMillis() - startTime;
			
			// Reached whenever no NordetixException was thrown, so retData is delivered even when
			// both sources returned false.
			listener.onReceiveData(retData);
			Logger.i(TAG,
					GlobalConfiguration.LogConfig.DEFAULT_PREFIX + "从服务器获取数据成功，消耗时间:"
							+ usedTime + ",url:" + url,null);
			
		} catch (NordetixException e) {
			long usedTime = System.currentTimeMillis() - startTime;
			Logger.e(
			      TAG,
			      GlobalConfiguration.LogConfig.DEFAULT_PREFIX
			          + "从服务器获取数据失败,消耗时间："
			          + usedTime
			          + ",url:"
			          + url,
			      e);
			// Only a thrown NordetixException leads here, and its ErrorCode is passed to the
			// listener. Other exceptions propagate out of run.
			listener.onFailToReceiveData(e.getErrorCode());
		}
	}
}
