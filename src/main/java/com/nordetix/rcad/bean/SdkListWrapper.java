/*
 * Serializable list of SdkBean entries plus a host SDK and a default SDK, each given as a code and
 * a string. The codes stay -1 until set. There is no lookup here, so finding an entry by code
 * means scanning getSdklist.
 */
package com.nordetix.rcad.bean;

import java.io.Serializable;
import java.util.List;

public class SdkListWrapper implements Serializable {

	private static final long serialVersionUID = 1626089126003465085L;

	/**
	 * -1 until setHostSdkCode is called.
	 */
	private int hostSdkCode = -1;

	private int defSdkCode = -1;

	private String hostSdkString;

	private String defSdkString;

	/**
	 * Null until setSdklist is called.
	 */
	private List<SdkBean> sdklist;

	public List<SdkBean> getSdklist() {
		return sdklist;
	}

	public void setSdklist(List<SdkBean> sdklist) {
		this.sdklist = sdklist;
	}

	public int getHostSdkCode() {
		return hostSdkCode;
	}

	public void setHostSdkCode(int hostSdkCode) {
		this.hostSdkCode = hostSdkCode;
	}

	public int getDefSdkCode() {
		return defSdkCode;
	}

	public void setDefSdkCode(int defSdkCode) {
		this.defSdkCode = defSdkCode;
	}

	public String getHostSdkString() {
		return hostSdkString;
	}

	public void setHostSdkString(String hostSdkString) {
		this.hostSdkString = hostSdkString;
	}

	public String getDefSdkString() {
		return defSdkString;
	}

	public void setDefSdkString(String defSdkString) {
		this.defSdkString = defSdkString;
	}

	@Override
	public String toString() {
		return "SdkListWrapper [<hostSdkCode>=" + hostSdkCode + ", <hostSdkString>="
				+ hostSdkString + ", <defSdkCode>=" + defSdkCode
				+ ", <defSdkString>=" + defSdkString + ", <sdklist>=" + sdklist
				+ "]";
	}

	

}
