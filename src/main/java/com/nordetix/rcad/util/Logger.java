/*
 * Wraps android.util.Log with a global switch, a minimum level, a time prefix and an optional
 * caller position. A level method logs only when GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG is
 * on and LOG_LEVEL is at or below that level's Android priority. It writes "Time:<time>;Message:",
 * then the message and a space, then the StackTrace.getTrace() text when LOG_WITH_POSTION is set.
 * Overloads without a tag use DEFAULT_TAG, and a null throwable logs the text without a stack
 * trace.
 */
package com.nordetix.rcad.util;

import android.util.Log;

import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.view.util.Utils;

import java.util.Date;

/**
 * 日志打印工具<br>
 * 注意：如果要打印代码块的位置，需要将LOG_WITH_POSTION设置为true
 */
public class Logger {
	
	/**
	 * Format string for String.format; %s receives the text from Utils.getStringTime.
	 */
	private static String prefix = "Time:%s;Message:";
	
	/**
	 * Builds the prefix again on each call, so every message carries a freshly read time.
	 */
	private static String getLogPrefix(){
		Date date = Utils.getTime();
		String time = Utils.getStringTime(date);
		return String.format(prefix, time);
	}

	public static void i(String tag, String msg, Throwable tr) {
		// If LOG_LEVEL is Log.WARN (5), which is above Log.INFO (4), this returns without logging;
		// at Log.DEBUG (3) it logs.
		if (GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG && GlobalConfiguration.LogConfig.LOG_LEVEL <= Log.INFO) {
			String strMsg = null;
			if (GlobalConfiguration.LogConfig.LOG_WITH_POSTION) {
				strMsg = StackTrace.getTrace();
			}
			if (tr != null) {
				// strMsg stays null when positions are off, so the line ends with just a trailing
				// space after the message.
				Log.i(tag, getLogPrefix() + msg + " " + ((strMsg == null) ? "" : strMsg),
						tr);
			} else {
				Log.i(tag, getLogPrefix() + msg + " "
						+ ((strMsg == null) ? "" : strMsg));
			}
		}
	}

	// INFO
	public static void i(String tag, String msg) {
		if (GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG && GlobalConfiguration.LogConfig.LOG_LEVEL <= Log.INFO) {
			String strMsg = null;
			if (GlobalConfiguration.LogConfig.LOG_WITH_POSTION) {
				strMsg = StackTrace.getTrace();
			}
			Log.i(tag, getLogPrefix() + msg + " "  + ((strMsg == null) ? "" : strMsg));
		}
	}

	/**
	 * The date computed here is discarded; the tagged overload adds the prefix.
	 */
	public static void i(String msg, Throwable tr) {
		Date date = Utils.getTime();
		Utils.getStringTime(date);
		i(GlobalConfiguration.LogConfig.DEFAULT_TAG, msg, tr);
	}

	// VERBOSE
	public static void v(String tag, String msg, Throwable tr) {
		// VERBOSE is the lowest Android priority (2), so this prints only when LOG_LEVEL is 2 or
		// lower.
		if (GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG && GlobalConfiguration.LogConfig.LOG_LEVEL <= Log.VERBOSE) {
			String strMsg = null;
			if (GlobalConfiguration.LogConfig.LOG_WITH_POSTION) {
				strMsg = StackTrace.getTrace();
			}
			if (tr != null) {
				Log.v(tag, getLogPrefix() + msg + " " + ((strMsg == null) ? "" : strMsg),
						tr);
			} else {
				Log.v(tag, getLogPrefix() + msg + " "  + ((strMsg == null) ? "" : strMsg));
			}
		}
	}

	// VERBOSE
	public static void v(String msg, Throwable tr) {
		v(GlobalConfiguration.LogConfig.DEFAULT_TAG, msg, tr);
	}

	// WARNING
	public static void w(String tag, String msg, Throwable tr) {
		if (GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG && GlobalConfiguration.LogConfig.LOG_LEVEL <= Log.WARN) {
			String strMsg = null;
			if (GlobalConfiguration.LogConfig.LOG_WITH_POSTION) {
				strMsg = StackTrace.getTrace();
			}
			if (tr != null) {
				Log.w(tag, getLogPrefix() + msg + " " + ((strMsg == null) ? "" : strMsg),
						tr);
			} else {
				Log.w(tag, getLogPrefix() + msg + " "  + ((strMsg == null) ? "" : strMsg));
			}
		}
	}

	// WARNING
	public static void w(String msg, Throwable tr) {
		w(GlobalConfiguration.LogConfig.DEFAULT_TAG, msg, tr);
	}

	// DEBUG
	public static void d(String tag, String msg, Throwable tr) {
		if (GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG && GlobalConfiguration.LogConfig.LOG_LEVEL <= Log.DEBUG) {
			String strMsg = null;
			if (GlobalConfiguration.LogConfig.LOG_WITH_POSTION) {
				strMsg = StackTrace.getTrace();
			}
			if (tr != null) {
				Log.d(tag, getLogPrefix() + msg + " " + ((strMsg == null) ? "" : strMsg),
						tr);
			} else {
				Log.d(tag, getLogPrefix() + msg + " "  + ((strMsg == null) ? "" : strMsg));
			}
		}
	}

	// DEBUG
	public static void d(String msg, Throwable tr) {
		d(GlobalConfiguration.LogConfig.DEFAULT_TAG, msg, tr);
	}

	// Error
	public static void e(String tag, String msg, Throwable tr) {
		// ERROR (6) is the highest priority used here, so errors print for any LOG_LEVEL up to 6
		// as long as the global flag is on.
		if (GlobalConfiguration.LogConfig.GOBAL_LOG_FLAG && GlobalConfiguration.LogConfig.LOG_LEVEL <= Log.ERROR) {
			String strMsg = null;
			if (GlobalConfiguration.LogConfig.LOG_WITH_POSTION) {
				strMsg = StackTrace.getTrace();
			}
			if (tr != null) {
				Log.e(tag, getLogPrefix() + msg + " " + ((strMsg == null) ? "" : strMsg),
						tr);
			} else {
				Log.e(tag, getLogPrefix() + msg + " "  + ((strMsg == null) ? "" : strMsg));
			}
		}
	}

	// ERROR
	public static void e(String msg, Throwable tr) {
		e(GlobalConfiguration.LogConfig.DEFAULT_TAG, msg, tr);
	}
	
	
}
