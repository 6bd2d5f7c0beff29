/*
 * Helpers for timestamps and ad links. A single text format is used both to write times and to
 * read them back for age checks. Links are searched for a package id, or opened with a view
 * intent.
 */
package com.nordetix.rcad.view.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间、链接等工具方法. Logger每行都调用getTime/getStringTime，所以这里不打日志.
 */
public class Utils {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final Pattern PACKAGE_ID = Pattern.compile("[?&]id=([^&#]+)");

	public static Date getTime() {
		return new Date();
	}

	public static String getStringTime(Date date) {
		// Builds a new formatter on each call because SimpleDateFormat is not thread-safe;
		// Locale.US keeps the digits ASCII whatever the device language is.
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date);
	}

	/**
	 * @return 两个时间相差的毫秒数（绝对值）
	 */
	public static long subTime(Date start, Date end) {
		// The result is absolute, so argument order does not matter: 10:00:05 and 10:00:00 give
		// 5000 either way.
		return Math.abs(end.getTime() - start.getTime());
	}

	/**
	 * 同上，第二个时间是getStringTime的格式. 解析不了时返回Long.MAX_VALUE，当作已过期.
	 */
	public static long subTime(Date date, String time) {
		try {
			return subTime(date, new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time));
		} catch (Exception e) {
			return Long.MAX_VALUE;
		}
	}

	/**
	 * @return 链接里id=参数的包名，如market://details?id=PKG；没有时返回null
	 */
	public static String getPackageFromUrl(String linkUrl) {
		if (linkUrl == null) {
			return null;
		}
		Matcher m = PACKAGE_ID.matcher(linkUrl);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * 打开广告链接.
	 */
	public static void enterPage(String url, Context context) {
		if (url == null) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Starting an activity from a context that is not an activity needs a new task, so the
			// flag is added only in that case.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// A link that no app can open throws here; the exception is swallowed, so the tap just
			// does nothing.
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static String getDownLoadName() {
		return "Download";
	}
}
