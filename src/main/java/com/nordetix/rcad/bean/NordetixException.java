/*
 * Unchecked exception that may carry an ErrorCode. Constructors without an ErrorCode argument
 * leave it null, so getErrorCode can return null and callers must check before switching on it.
 */
package com.nordetix.rcad.bean;

public class NordetixException extends RuntimeException {

	private static final long serialVersionUID = 9128676398240800358L;
	private ErrorCode errorCode = null;

	public NordetixException() {

	}

	public NordetixException(String detailMessage) {
		super(detailMessage);
	}



	public NordetixException(ErrorCode errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public NordetixException(ErrorCode errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public NordetixException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NordetixException(Throwable throwable) {
		super(throwable);
	}

	public NordetixException(ErrorCode errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

}
