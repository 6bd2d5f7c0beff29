package com.torroza.android.v2.provider.interstitial;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.reports2.ReportManager;
import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.BaseProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * This allows the Torroza SDK to support the Greystripe SDK. The siteId of the
 * ad tag is the one provided by Greystripe.
 */
public class GreystripeInterstitialProvider extends BaseProvider implements InterstitialProvider {

	public static final String TAG = "GreystripeInterstitialProvider";

	private static GreystripeInterstitialProvider instance;

	// Greystripe SDK
	private Object gssdk;
	private boolean sdkInitialized = false;

	// Reflection Vars
	protected Class<?> GSSDKClass;
	private Constructor<?> initializeMethod;
	protected Method fetchMethod;
	protected Method isAdReadyMethod;
	protected Method displayAdMethod;

	/**
	 * Everything is resolved by reflection, so the Greystripe JAR is optional. If any lookup
	 * fails, sdkInitialized stays false and every later getAd reports failure.
	 */
	private GreystripeInterstitialProvider(Context context) {
		try {
			TorrozaLog.i(TAG, "Greystripe constructor");
			GSSDKClass = Class.forName("com.greystripe.sdk.GSFullscreenAd");

			// new GSFullscreenAd(context, siteId)
			initializeMethod = GSSDKClass.getConstructor(Context.class, 
				String.class);

			// gssdk.fetch()
			fetchMethod = GSSDKClass.getDeclaredMethod("fetch");

			// gssdk.isAdReady()
			isAdReadyMethod = GSSDKClass.getDeclaredMethod("isAdReady");

			// gssdk.display()
			displayAdMethod = GSSDKClass.getDeclaredMethod("display");

			sdkInitialized = true;
		} catch (Exception e) {
			TorrozaLog.e(TAG, "Unable to initialize Greystripe SDK. "
					+ "Did you forget to include the Greystripe JAR in your classpath?", e);
		}
	}

	public static GreystripeInterstitialProvider getInstance(Context context) {
		TorrozaLog.i(TAG, "Greystripe getInstance");

		// Unsynchronized lazy singleton. The context passed on the first call is the one used;
		// later contexts are ignored.
		if (instance == null)
			instance = new GreystripeInterstitialProvider(context);

		return instance;
	}

	@Override
	public void getAd(final Context context, final Task task) {
		TorrozaLog.i(TAG, "Greystripe getAd");

		// Greystripe SDK classes could not be loaded
		if (!sdkInitialized) {
			fireAdFailed(task);
			return;
		}

		// No ad object yet: create it and fetch on the UI thread
		if (gssdk == null) {
			((Activity)context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// gssdk is reused until its ad is displayed; getAd calls in between take
						// the else branch and only query readiness.
						gssdk = initializeMethod.newInstance(context, 
							task.adTag.siteId);
						fetchMethod.invoke(gssdk);
						TorrozaLog.v("Interstitials Fetch called");
					} catch (Exception e) {
						e.printStackTrace();
						// The next getAd creates and fetches again.
						gssdk = null;
						fireAdFailed(task);
						return;
					}

					// If isAdReady throws, isReady stays false and the task is reported as failed.
					Boolean isReady = false;
					try {
						isReady = (Boolean) isAdReadyMethod.invoke(gssdk);
					} catch (Exception e) {
						TorrozaLog.e(TAG, "isInterstitialReady:", e);
					}

					// Readiness is checked straight after fetch() returns, so the result depends
					// on whether fetch() has already loaded an ad.
					if (isReady) {
						TorrozaLog.i(TAG, "Greystripe interstitial is ready");
						fireAdReceived(task);
					} else {
						TorrozaLog.i(TAG, "Greystripe interstitial failed");
						fireAdFailed(task);
					}
				}
			});
		} else {
			// gssdk already loaded just report readiness
			Boolean isReady = false;
			try {
				isReady = (Boolean) isAdReadyMethod.invoke(gssdk);
			} catch (Exception e) {
				TorrozaLog.e(TAG, "isInterstitialReady:", e);
			}

			if (isReady) {
				TorrozaLog.i(TAG, "Greystripe interstitial is ready");
				fireAdReceived(task);
			} else {
				TorrozaLog.i(TAG, "Greystripe interstitial failed");
				fireAdFailed(task);
			}
		}

	}

	@Override
	public void display(final Task task) {
		if (!sdkInitialized) {
			TorrozaLog.e(TAG, "Not able to initialize Greystriple SDK");
		} else {
			try {
				// Display runs on the task's handler thread. task.displayed is set only if
				// display() did not throw.
				task.handler.post(new Runnable() {

					public void run() {
						try {
							displayAdMethod.invoke(gssdk);
							// The shown ad is used up; the next getAd fetches a new one.
							gssdk = null;
							ReportManager.addDisplayEvent(task.adService, task);
							task.displayed = true;
						} catch (Exception e) {
							TorrozaLog.e(TAG, "display failed", e);
						}
					}
				});
			} catch (Exception e) {
				TorrozaLog.e(TAG, "showInterstitial:", e);
			}
		}
	}

	@Override
	public void cancel() {
	}

	@Override
	public synchronized String getProviderId() {
		return "GREYSTRIPE";
	}

}
