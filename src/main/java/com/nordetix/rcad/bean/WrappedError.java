/*
 * Immutable pair of an ErrorCode and a message telling why an ad request failed; toString prints
 * both fields.
 */
package com.nordetix.rcad.bean;

/**
 * 广告请求失败的错误码和描述.
 */
public class WrappedError {
	private ErrorCode errorCode;
	private String errorMsg;

	public WrappedError(ErrorCode errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		return "WrappedError [errorCode=" + errorCode + ", errorMsg=" + errorMsg + "]";
	}
}
