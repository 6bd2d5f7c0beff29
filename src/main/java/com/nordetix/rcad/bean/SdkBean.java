/*
 * Serializable record of one SDK entry for a task: task id and name, SDK code and string, a skip
 * SDK code and string, a show time and the SDK keys. The int fields start at -1 as "not set".
 * Setters and getters pass the key array as is, so changes to the array passed in or returned show
 * up in this bean.
 */
package com.nordetix.rcad.bean;

import java.io.Serializable;
import java.util.Arrays;

public class SdkBean implements Serializable{
	
	private static final long serialVersionUID = 1626089126003465085L;
	 /**
	  * -1 until setTaskId is called.
	  */
	 private int taskId = -1;
	 private String taskName;
	 private int sdkCode = -1;
	 /**
	  * Starts at -1 here, while the matching field in AdWrapper starts at 0.
	  */
	 private int skipSdk = -1;
	 private String sdkString;
	 private String skipSdkString;
	 private int showTime = -1;
	 /**
	  * Printed by toString through Arrays.toString, which prints "null" for an unset array.
	  */
	 private String[] sdkKeys;
	public int getSdkCode() {
		return sdkCode;
	}
	public void setSdkCode(int sdkCode) {
		this.sdkCode = sdkCode;
	}
	public String[] getSdkKeys() {
		return sdkKeys;
	}
	public void setSdkKeys(String[] sdkKeys) {
		this.sdkKeys = sdkKeys;
	}
	public int getSkipSdk() {
		return skipSdk;
	}
	public void setSkipSdk(int skipSdk) {
		this.skipSdk = skipSdk;
	}
	public int getShowTime() {
		return showTime;
	}
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getSdkString() {
		return sdkString;
	}
	public void setSdkString(String sdkString) {
		this.sdkString = sdkString;
	}
	public String getSkipSdkString() {
		return skipSdkString;
	}
	public void setSkipSdkString(String skipSdkString) {
		this.skipSdkString = skipSdkString;
	}
	@Override
	public String toString() {
		return "SdkBean [taskId=" + taskId + ", taskName=" + taskName
				+ ", sdkCode=" + sdkCode + ", skipSdk=" + skipSdk
				+ ", sdkString=" + sdkString + ", skipSdkString="
				+ skipSdkString + ", showTime=" + showTime + ", sdkKeys="
				+ Arrays.toString(sdkKeys) + "]";
	}
	
	

}
