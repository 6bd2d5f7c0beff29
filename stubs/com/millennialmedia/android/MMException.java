// Stand-in for the Millennial Media SDK (com.millennialmedia.android): why a request failed.
package com.millennialmedia.android;

public class MMException extends Exception {
	static final int NO_FILL = 1;
	private final int code;

	MMException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
