/*
 * Holds one ZXing decode Result in a static field shared across the process, and each setResult
 * replaces the previous one.
 */
package com.priremex.barcode.bean;

import com.google.zxing.Result;

public class ResultBean {
	private static Result result;

	public static void setResult(Result mResult) {
		result = mResult;
	}

	public static Result getResult() {
		return result;
	}
}
