// Stand-in for the AdMob SDK (com.google.ads): a request, with the reasons a request fails.
package com.google.ads;

import android.location.Location;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}

	/** The location may be null; nothing is sent, so it is not kept. */
	public void setLocation(Location location) {
	}
}
