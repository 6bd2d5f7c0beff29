// Stand-in for the Millennial Media SDK (com.millennialmedia.android): the view id it gives ad views.
package com.millennialmedia.android;

public class MMSDK {
	private static final int DEFAULT_AD_ID = 0x4d4d;

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
