/*
 * Holds shared constants: the server base address and an application key.
 */
package com.priremex.barcode.constant;

public class Constant {
	/**
	 * 地址常量
	 */
	public static final String DATA_ADDRESS = "http://192.168.2.63:8080/bcs_api";

	public static final String FLURRY_APP_KEY ="YOUR_FLURRY_APP_KEY";
}
