/*
 * Runs HTTP GET and POST requests on a new thread per call and hands results back through
 * HttpHandlerCallback on the thread that built the handler. The public methods check their
 * arguments and build an HttpHandlerRunnable, where a null body means GET and a non-null body
 * means POST. The runnable reads the whole response into a byte array and posts serverResponse
 * with it, or posts serverResponseError with the HTTP status, or with a fixed code on any
 * exception. Because the Handler is created in the constructor, this class must be constructed on
 * a thread that has a Looper, such as the main thread.
 */
package com.priremex.barcode.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
	/**
	 * Bound to the Looper of the constructing thread; every callback is posted through it, so
	 * callers never receive results on the worker thread.
	 */
	private Handler mHandler;

	/**
	 * Create the http handler.
	 */
	public HttpHandler() {
		mHandler = new Handler();
	}

	/**
	 * Http post func.
	 * 
	 * @param path
	 * @param params
	 * @param callback
	 * @throws IllegalArgumentException
	 */
	public void post(String path, String params, HttpHandlerCallback callback)
			throws IllegalArgumentException {
		// params may be empty but not null, because null is what switches run() to GET.
		if (path == null || params == null) {
			throw new IllegalArgumentException(
					"path or params is null!");
		}
		startTask(path, callback, params);
	}

	/**
	 * Http get func.
	 * 
	 * @param path
	 * @param callback
	 * @throws IllegalArgumentException
	 */
	public void get(String path, HttpHandlerCallback callback)
			throws IllegalArgumentException {
		if (path == null) {
			throw new IllegalArgumentException("path is null!");
		}
		// Passing null params is what makes the worker issue a GET.
		startTask(path, callback, null);
	}

	public void getPuzzleBoxImage(String imagePath, HttpHandlerCallback callback)
			throws IllegalArgumentException {
		if (imagePath == null) {
			throw new IllegalArgumentException("Image path is null!");
		}

		HttpHandlerRunnable runnable = new HttpHandlerRunnable(true, true,
				imagePath, null, callback);
		new Thread(runnable).start();
		return;
	}

	private void startTask(String path, HttpHandlerCallback callback,
			String params) {
		startTask(path, callback, params, false);
		return;
	}

	private void startTask(String path, HttpHandlerCallback callback,
			String params, boolean useImageCache) {
		HttpHandlerRunnable runnable = new HttpHandlerRunnable(useImageCache,
				path, params, callback);
		new Thread(runnable).start();
	}

	class HttpHandlerRunnable implements Runnable {
		private boolean mUseImageCache = false;
		private boolean isImage = false;
		private String mPath, mParam;
		private HttpHandlerCallback mCallback;
		/**
		 * Response body kept after a successful read; it is also the value the cache check at the
		 * top of run() tests.
		 */
		private byte[] bytes;

		HttpHandlerRunnable(boolean useImageCache, String urlPath,
				String params, HttpHandlerCallback callback) {
			this(useImageCache, false, urlPath, params, callback);
			return;
		}

		HttpHandlerRunnable(boolean useImageCache, boolean isImage,
				String urlPath, String params, HttpHandlerCallback callback) {
			mUseImageCache = useImageCache;
			this.isImage = isImage;
			mPath = urlPath;
			mParam = params;
			mCallback = callback;
		}

		public void run() {
			ByteArrayOutputStream bytesOut = null;

			URL url;
			HttpURLConnection conn = null;
			PrintWriter outPrint = null;
			InputStream inputStream = null;

			// With caching on and a body already held, this replies from that body without sending
			// a request.
			if (mUseImageCache && bytes != null) {
				if (mCallback != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCallback.serverResponse(bytes);
						}
					});
				}
				return;
			}
			try {
				url = new URL(mPath);
				conn = (HttpURLConnection) url.openConnection();
				// Without params the request is a GET; with params a POST with an output body.
				if (mParam == null) {
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestProperty("Accept", "*/*");
				} else {
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(5 * 1000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestProperty("Accept", "*/*");
				}
				if (isImage || mPath.toLowerCase().endsWith(".jpg")
						|| mPath.toLowerCase().endsWith(".png")
						|| mPath.toLowerCase().endsWith(".gif")
						|| mPath.toLowerCase().endsWith(".jpeg")) {
					conn.setRequestProperty("Content-Type", "image/*");
				} else {
					conn.setRequestProperty("Content-Type", "text/html");
				}
				conn.setRequestProperty("Connection", "Keep-Alive");
				// The body must be written before getResponseCode, which sends the request;
				// HttpURLConnection does not allow output after the response has been read.
				if (mParam != null) {
					outPrint = new PrintWriter(conn.getOutputStream());
					outPrint.print(mParam);
					outPrint.flush();
				}

				int responseCode = conn.getResponseCode();
				// Any status other than 200, including other 2xx codes, goes to
				// serverResponseError and the body is not read; finally still closes the streams
				// and the connection.
				if (responseCode != 200) {
					if (mCallback != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCallback.serverResponseError(responseCode);
							}
						});
					}
					return;
				}
				bytesOut = new ByteArrayOutputStream();
				inputStream = conn.getInputStream();
				int len = 0;
				byte[] buffer = new byte[1024];
				// Copies the body in 1024-byte chunks until read returns -1, so the whole body is
				// held in memory.
				while ((len = inputStream.read(buffer)) != -1) {
					bytesOut.write(buffer, 0, len);
				}
				bytes = bytesOut.toByteArray();

			} catch (Exception e) {
				// Any failure, from a malformed URL to a read error, is reported with a fixed code
				// instead of a status; bytes is not assigned, so no success callback follows.
				if (mCallback != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCallback.serverResponseError(123);
						}
					});
				}
			} finally {
				if (outPrint != null) {
					outPrint.close();
				}
				if (bytesOut != null) {
					try {
						bytesOut.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// The null check stops the exception path from also reporting success; it is reached
			// only after a 200 read or a caught exception.
			if (bytes != null && mCallback != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.serverResponse(bytes);
					}
				});
			}
		}
	}
}
