/*
 * Holds one parsed ad-list reply: the status and message, the idle flag, the runtime and the ads.
 * DecodeUtil fills it through the setters and callers read it through the getters.
 */
package com.nordetix.rcad.view.bean;

import java.util.List;

/**
 * 广告列表请求的返回结果
 */
public class ResultBean {
	private int status;
	private String message;
	private int isIdle;
	private int runTime;
	/**
	 * Null only when parsing failed; a reply with no array or an empty one gives an empty list.
	 */
	private List<ViewBean> list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getIsIdle() {
		return isIdle;
	}

	public void setIsIdle(int isIdle) {
		this.isIdle = isIdle;
	}

	public int getRunTime() {
		return runTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public List<ViewBean> getList() {
		return list;
	}

	public void setList(List<ViewBean> list) {
		this.list = list;
	}
}
