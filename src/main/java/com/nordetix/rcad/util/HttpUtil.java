/*
 * Stream and form helpers for the HTTP code: one reads a whole response body as text, and the
 * other builds a URL-encoded k=v query string.
 */
package com.nordetix.rcad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	/**
	 * 把整个流读成UTF-8字符串. 流由调用者关闭.
	 */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Decodes only after all bytes are in, so a multi-byte character split across two
		// 4096-byte reads stays whole.
		return out.toString("UTF-8");
	}

	/**
	 * 拼成k=v&k2=v2，键和值用UTF-8编码. null或空时返回"".
	 */
	public static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// String.valueOf turns a null value into the text "null".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
