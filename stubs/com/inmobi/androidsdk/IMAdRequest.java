// Stand-in for the InMobi SDK (com.inmobi.androidsdk): a request, with the reasons a request fails.
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	public void setTestMode(boolean testMode) {
	}
}
