// Stand-in for the i-mobile SDK (jp.co.imobile.android): the outcome of a request.
package jp.co.imobile.android;

public class AdRequestResult {
	private final String errorMessage;

	AdRequestResult(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
