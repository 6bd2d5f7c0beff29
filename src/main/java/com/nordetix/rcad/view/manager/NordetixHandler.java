/*
 * Android Handler that also carries the flag the ad manager checks before logging.
 */
package com.nordetix.rcad.view.manager;

import android.os.Handler;

public class NordetixHandler extends Handler {
	protected boolean isLogger ;

	public boolean getIsLogger() {
		return isLogger;
	}

	public void setLogger(boolean isLogger) {
		this.isLogger = isLogger;
	}
	
}
