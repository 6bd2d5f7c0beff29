/*
 * Holds SDK-wide settings: the log tag, version strings, defaults for position, animation and
 * format, and the timing values for ad refresh and request timeout.
 */
package com.torroza.android.internal;

public final class Constants {


	public static final String SDK_LOG = "TorrozaSDK";

	/**
	 * Being true, this lets HttpUtils go on to check TorrozaAdManager.isTestMode() and add
	 * mode=test.
	 */
	public static final boolean TEST_MODE = true;
	
	/**
	 * Not final, so the base server URL can be reassigned at run time.
	 */
	public static String ADMAX_SDK_URL_BASE = "http://n0q201.torroza.com";
	public static final String ADMAX_DEFAULT_POS = 
		"default";
	public static final String DEFAULT_ANIMATION_TYPE = "fade_in_out";
	public static final String ADMAX_SDK_VERSION = "4.5.3";
	public static final String ADMAX_SDK_BUILDNUMBER = "11";
	public static final String DEFAULT_FORMAT = "html";
	public static final int DEFAULT_AD_REFRESH_INTERVAL = 30000;
	public static final int MIN_AD_REFRESH_INTERVAL = 10000;
	public static final int AD_REQUEST_TIMEOUT = 30000;

	public static final long INFINITE = 0x07FFFFFFFFFFFFFFL;
	public static final long FROZEN   = 0x0700000000000000L;
	
}
