/*
 * Serializable configuration holding a host SDK code and a list of ConfiguredSdk entries, each
 * with a code, a string and a key array. Lookups scan the list in order and return the first entry
 * whose code matches, or null. sdklist must be set before any lookup, since the scans call
 * iterator() on it.
 */
package com.nordetix.rcad.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ConfiguredSdkListWrapper implements Serializable {

	private static final long serialVersionUID = 16269126003678885L;
	private int hostSdkCode = -1;
	private List<ConfiguredSdk> sdklist;

	public int getHostSdkCode() {
		return hostSdkCode;
	}

	/**
	 * Returns null while hostSdkCode is -1, even if some entry has code -1.
	 */
	public ConfiguredSdk getHostSdk() {
		Iterator<ConfiguredSdk> iterator = sdklist.iterator();
		while (iterator.hasNext()) {
			ConfiguredSdk configedSdk = iterator.next();
			if (hostSdkCode != -1 && configedSdk.getSdkCode() == hostSdkCode) {
				return configedSdk;
			}
		}
		return null;

	}

	public void setHostSdkCode(int hostSdkCode) {
		this.hostSdkCode = hostSdkCode;
	}

	/**
	 * When no host entry is found, getHostSdk returns null and the call on it throws
	 * NullPointerException.
	 */
	public void setHostSdkKeys(String[] keys) {
		ConfiguredSdk configedSdk = getHostSdk();
		configedSdk.setSdkKeys(keys);
	}

	public List<ConfiguredSdk> getSdklist() {
		return sdklist;
	}

	/**
	 * The Integer is unboxed, so a null argument throws NullPointerException.
	 */
	public ConfiguredSdk getSdk(Integer sdkCode) {
		Iterator<ConfiguredSdk> iterator = sdklist.iterator();
		while (iterator.hasNext()) {
			ConfiguredSdk configedSdk = iterator.next();
			if (configedSdk.getSdkCode() == sdkCode.intValue()) {
				return configedSdk;
			}
		}
		return null;

	}

	public void setSdklist(List<ConfiguredSdk> sdklist) {
		this.sdklist = sdklist;
	}

	@Override
	public String toString() {
		return "ConfiguredSdkListWrapper [<hostSdkCode>=" + hostSdkCode
				+ ", <sdklist>=" + sdklist + "]";
	}

	/**
	 * One configured SDK entry; sdkCode is -1 until set.
	 */
	public static class ConfiguredSdk implements Serializable {
		private int sdkCode = -1;
		private String sdkString;
		private String[] sdkKeys;

		public int getSdkCode() {
			return sdkCode;
		}

		public void setSdkCode(int sdkCode) {
			this.sdkCode = sdkCode;
		}

		public String getSdkString() {
			return sdkString;
		}

		public void setSdkString(String sdkString) {
			this.sdkString = sdkString;
		}

		public String[] getSdkKeys() {
			return sdkKeys;
		}

		public void setSdkKeys(String[] sdkKeys) {
			this.sdkKeys = sdkKeys;
		}

		@Override
		public String toString() {
			return "ConfigedSdk [sdkCode=" + sdkCode + ", sdkString="
					+ sdkString + ", sdkKeys=" + Arrays.toString(sdkKeys) + "]";
		}

	}

}
