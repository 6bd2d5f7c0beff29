/*
 * Holds process-wide settings as mutable public static fields, grouped into nested classes for
 * networking, logging, ad play times and the refresh limit. Any caller can read or reassign them,
 * so every part of the process sees the same values.
 */
package com.nordetix.rcad.config;

import com.nordetix.rcad.constants.AdType;

/**
 * all global parameters
 */
public class GlobalConfiguration {
	public static class NetworkConfig{
		public static int RETRY_COUNT = 0;
		public static int RETRY_DELAY = 200;
		
		public static int CONN_TIMEOUT = 10 * 1000;
		public static int READ_TIMEOUT = 10 * 1000 ;
	}
	
	public static class LogConfig{
		public static String DEFAULT_TAG = "RcAd";
		public static String DEFAULT_PREFIX = "[Platform-Management] ";
		
		public static boolean GOBAL_LOG_FLAG = true;
		public static int LOG_LEVEL = 6;
		public static boolean LOG_WITH_POSTION = true;
	}

	public static class AdConfig{
		public static int defBannerPlayTime = 60;
		public static int defPopupPlayTime =  Integer.MAX_VALUE - 10;
		public static int defIconPlayTime =  Integer.MAX_VALUE - 10;
		/** 
		 * Default play time for the given ad type.
		 * @param adType
		 * @return default play time
		 */
		public static int getDefaultPlayTime(AdType adType){
			// BANNER returns defBannerPlayTime, which is 60 unless reassigned. Every other type
			// returns the literal Integer.MAX_VALUE - 10, and a null adType throws
			// NullPointerException at the switch.
			int playtime = 0;
			switch (adType) {
			case BANNER:
				playtime = defBannerPlayTime ;
				break;
			
			default:
				playtime = Integer.MAX_VALUE - 10;
				break;
			}
			return playtime;
		}
		
		
		/**
		 * These have no initializer, so sdkKey, appId and sdkVersion stay null until something
		 * assigns them.
		 */
		public static String sdkKey;
		public static Integer appId;
		public static String sdkVersion;
		
	}
	
	public static class NordetixAdConfig{
		public static int refreshTimeLimit = 24 * 60 * 60; // default 
	}
}
