/*
 * Implements HttpRequest on top of HttpURLConnection, covering GET, form POST, raw-body POST,
 * multipart file upload and streamed downloads. Each public method goes through a retry loop that
 * makes RETRY_COUNT+1 attempts, sleeps RETRY_DELAY between them, and rethrows the last
 * IOException. Each attempt opens a fresh connection via newConnection with the configured
 * timeouts. The connect methods close their streams and disconnect in finally, while requestStream
 * leaves its stream open for the caller. Verbose logging of URLs, bodies and responses happens
 * only when debuggable is set.
 */
package com.nordetix.rcad.util;

import android.os.Build;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class URLConnectionRequest extends HttpRequest {
	private static final String TAG = "URLConnectionRequest";

	/**
	 * BOUNDARY is sent in the Content-Type header and in the closing delimiter. The part
	 * delimiters written by genMultiReqCommon must use the same boundary, or the server cannot
	 * split the body.
	 */
	private static final String BOUNDARY = "---------------------------7db1c523809b2";
	
	private static final int POST = 1;

	private static final int GET = 2;

	static {
		// The system property is process-wide and is set once when the class loads, so on API
		// level 8 and below every HttpURLConnection in the app stops reusing connections.
		if (Build.VERSION.SDK_INT <= 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	public URLConnectionRequest() {
		super();
	}

	public URLConnectionRequest(RequestConfig config) {
		super(config);
	}

	@Override
	public String postRequest(String url, Map<String, String> paramsMap)
			throws IOException {
		return request(POST, url, paramsMap);
	}

	private String getFakeData() {
		return "{'status':0,'defaultPlatformId':'adlayout','list':[{'name':'admob','runtime':60,'id':27,'plm_id':'admob','skip_plm_id':'admob'},{'name':'admob','runtime':60,'id':27,'plm_id':'admob','skip_plm_id':'admob'}]}";
	}

	@Override
	public String postRequest(String url, String requestBody)
			throws IOException {
		return request(url, requestBody);
	}

	@Override
	public String getRequest(String url, Map<String, String> paramsMap)
			throws IOException {
		return request(GET, url, paramsMap);
	}

	@Override
	public String multiRequest(String url, Map<String, String> paramsMap, String multiKey,
			File multiFile) throws IOException {
		String resultStr = null;

		int currRetry = 0;
		// Attempts run with currRetry 0 through RETRY_COUNT. For example, with RETRY_COUNT 2 there
		// are three tries and two sleeps, and the third failure is rethrown.
		while (currRetry < RETRY_COUNT+1) {
			 if (debuggable) {
			 Logger.e(TAG, "Retry(" + url + ") count:" + currRetry, null);
			 }
			try {
				resultStr = connect(url, paramsMap, multiKey, multiFile);
				break; // success no throw exception.
			} catch (IOException e) {
				Logger.e(TAG, "Get Request ERROR", e);
				// Incrementing before the comparison means the last failed attempt does not sleep
				// and throws immediately.
				if (++currRetry < RETRY_COUNT+1) {
					SystemClock.sleep(RETRY_DELAY);
				} else {
					throw e;
				}
			}
		}
		return resultStr;
	}

	@Override
	public InputStream getStreamFromNetwork(String imageUri) throws IOException {
		return requestStream(imageUri);
	}

	/**
	 * Only opening the connection and obtaining its input stream are retried. Read errors on the
	 * returned stream reach the caller. The connection is never disconnected here, so the caller
	 * must close the stream.
	 */
	private InputStream requestStream(String url) throws IOException {
		InputStream is = null;
		int currRetry = 0;
		while (currRetry < RETRY_COUNT+1) {
			if (debuggable) {
				Logger.e(TAG, "Retry(" + url + ") count:" + currRetry, null);
			}
			try {
				 HttpURLConnection conn = newConnection(url);
				 is = new FlushedInputStream(new BufferedInputStream(conn.getInputStream(), 8192));
				 break;
			} catch (IOException e) {
				Logger.e(TAG, "Get Request ERROR", e);
				if (++currRetry < RETRY_COUNT+1) {
					SystemClock.sleep(RETRY_DELAY);
				} else {
					throw e;
				}
			}
		}
		return is;
	}

	/**
	 * Makes skip advance the full requested count unless EOF is hit, because the underlying
	 * stream's skip may return 0 before the end of the data.
	 */
	class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// A 0 from skip does not distinguish EOF from "nothing skipped now". Reading one
				// byte decides it: -1 ends the loop, otherwise that byte counts as skipped. For
				// example, with n 10, a skip of 4 followed by a 0 and a successful read leaves the
				// total at 5, and the loop continues.
				if (bytesSkipped == 0L) {
					int by_te = read();

					if (by_te < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	private String request(String url, String params) throws IOException {
		String resultStr = null;
		int currRetry = 0;
		// Same retry scheme as the map-based request, but the body is sent as given and attempts
		// are not logged.
		while (currRetry < RETRY_COUNT + 1) {

			try {
				resultStr = connect(POST, url, params);
				break;
			} catch (IOException e) {
				if (++currRetry < RETRY_COUNT+1) {
					SystemClock.sleep(RETRY_DELAY);
				} else {
					throw e;
				}
			}
		}
		return resultStr;
	}

	private String request(int type, String url, Map<String, String> paramsMap)
			throws IOException {
		String resultStr = null;

		int currRetry = 0;
		while (currRetry < RETRY_COUNT + 1) {
			if (debuggable) {
				Logger.e(TAG, "Retry(" + url + ") count:" + currRetry, null);
			}
			try {
				// Parameters are re-encoded on every attempt.
				String params = HttpUtil.encodeParams(paramsMap);
				if (type == GET) {
					StringBuilder sb = new StringBuilder(String.valueOf(url));
					resultStr = connect(GET, sb.append("?").append(params)
							.toString(), null);
				} else if (type == POST) {
					resultStr = connect(POST, url, params);
				}
				break; // success no throw exception.
			} catch (IOException e) {
				Logger.e(TAG, "Request ERROR", e);
				if (++currRetry < RETRY_COUNT+1) {
					SystemClock.sleep(RETRY_DELAY);
				} else {
					throw e;
				}
			}
		}
		return resultStr;
	}

	private static String genMultiReqCommon(Map<String, String> params,
			String multiKey) {
		final String BREAK_LINE = "\r\n";
		// The TreeMap copy writes form fields in ascending key order, which keeps the generated
		// body deterministic.
		TreeMap<String, String> treeMap = new TreeMap<String, String>(params);
		StringBuilder sb = new StringBuilder();
		if (treeMap != null && treeMap.size() > 0) {
			Set<String> keys = treeMap.keySet();
			for (String key : keys) {
				sb.append("-----------------------------7db1c523809b2"
						+ BREAK_LINE);
				sb.append("Content-Disposition: form-data; name=\"" + key + "\""
						+ BREAK_LINE);
				sb.append(BREAK_LINE);
				sb.append(treeMap.get(key) + BREAK_LINE);
			}
		}
		// The file part uses multiKey as both field name and filename, and always declares
		// image/jpeg whatever the file holds.
		sb.append("-----------------------------7db1c523809b2" + BREAK_LINE);
		sb.append("Content-Disposition: form-data; name=\""
				+ multiKey
				+ "\"; filename=\""
				+ multiKey + "\"" + BREAK_LINE);
		sb.append("Content-Type: image/jpeg" + BREAK_LINE);
		sb.append(BREAK_LINE);
		return sb.toString();
	}

	private String genMultiReqLast() {
		final String BREAK_LINE = "\r\n";
		// The leading CRLF terminates the file bytes before the closing "--boundary--" line.
		StringBuilder sb = new StringBuilder(BREAK_LINE);
		sb.append("--").append(BOUNDARY).append("--").append(BREAK_LINE);
		return sb.toString();
	}

	private String connect(String url, Map<String, String> paramsMap, String multiKey,
			File multiFile) throws MalformedURLException, IOException {
		String resultStr;
		int code;
		HttpURLConnection conn = null;
		OutputStream os = null;
		FileInputStream fileIn = null;
		InputStream is = null;
		try {
			conn = newConnection(url);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+BOUNDARY);
			conn.setDoOutput(true);

			String before = genMultiReqCommon(paramsMap, multiKey);
    		byte[] beforeBytes = before.getBytes("UTF-8");
    		String last = genMultiReqLast();
    		byte[] lastBytes = last.getBytes("UTF-8");

			// The declared length must equal exactly the bytes written: header text, then the raw
			// file, then the trailer, all counted in UTF-8 bytes.
			conn.setRequestProperty("Content-Length",
					String.valueOf(beforeBytes.length
							+ multiFile.length() + lastBytes.length));
			os = conn.getOutputStream();
			fileIn = new FileInputStream(multiFile);
			os.write(beforeBytes);
			
            // The file is copied in 1024-byte chunks, so it is never loaded whole into memory.
            byte[] buff = new byte[1024];

            int len;
            while((len = fileIn.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            
            os.write(lastBytes);
            
			code = conn.getResponseCode();
			if (debuggable) {
				Logger.d(TAG, new StringBuilder("Request(").append(url).append(").response Code:").append(code).toString(), null);
			}
            // Any status other than 200 becomes an IOException, which makes multiRequest retry.
            if(code != 200) {
                    final String responseMessage = conn.getResponseMessage();
                    Logger.e(TAG, new StringBuilder("Get request Exception  responseCode")
							.append(conn.getResponseCode())
							.append(" responseMessage:")
							.append(responseMessage)
							.toString(),null);
                    throw new IOException(new StringBuilder("Server error,response code:")
					.append(code).toString());
            }
            is = conn.getInputStream();
			resultStr = HttpUtil.readString(is);
			return resultStr;
		} finally {
			// Each close is attempted independently, and its failures are swallowed so that an
			// exception from the try block is not masked.
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection newConnection(String url)
			throws MalformedURLException, IOException {
		// openConnection does not contact the server. The timeouts set here apply to the later
		// connect and reads.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private String connect(int actionType, String url, String params) throws IOException {
		String resultStr;
		int code;
		OutputStream os = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			byte[] entity;
			conn = newConnection(url);
			// GET sends no body. POST writes params as UTF-8, and the output stream must be
			// written before getResponseCode sends the request.
			if (actionType == GET) {
				conn.setRequestMethod("GET");
			} else if (actionType == POST){
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				entity = params.getBytes("UTF-8");
				os = conn.getOutputStream();
				if (debuggable) {
					Logger.d(TAG, "Request url: "+url+" ; Request body: "+params, null);
				}
				os.write(entity);
			}
			// The status code is not checked here. HttpURLConnection's getInputStream throws an
			// IOException for error statuses, and the caller's retry loop catches it.
			code = conn.getResponseCode();
			if (debuggable) {
				Logger.d(TAG, new StringBuilder("Request(").append(url)
						.append(").\nresponse Code:").append(code)
						.append(" ;\nresponse message:").append(conn.getResponseMessage()).toString(), null);
			}
			is = conn.getInputStream();
			resultStr = HttpUtil.readString(is);
			if (debuggable) {
				Logger.d(TAG, "Request response body:\n"+resultStr, null);
			}
		} finally {
			if (os != null) {
				try {os.close();} catch (Exception e) {}
			}
			if (is != null) {
				try {is.close();} catch (Exception e) {}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return resultStr;
	}

}
