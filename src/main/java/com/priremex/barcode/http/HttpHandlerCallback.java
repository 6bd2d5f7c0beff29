/*
 * Callback for HttpHandler that receives the response body, an error code, or progress.
 */
package com.priremex.barcode.http;

public interface HttpHandlerCallback {
	public void serverResponse(byte[] responceBytes);
	
	public void serverResponseError(int nError);
	
	public void onProgressUpdate(int nProgress);
}
