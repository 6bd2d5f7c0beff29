/*
 * Error categories that a NordetixException can carry, split into configuration, server exchange
 * and ad SDK outcomes.
 */
package com.nordetix.rcad.bean;

public enum ErrorCode {
	CONFIG_ERROR,

	NO_DEFAULT_ERROR,
	
	/**表示服务器的返回出现异常 */
	SERVER_RESP_ERROR,
	SERVER_NETWORK_ERROR,
	SERVER_SESSION_EXPIRES,
	
	SERVER_CONNECT_ERROR,
	
	SERVER_NO_AD,
	
	/**
	 * 代表广告并没有被填充
	 */
	AD_NO_FILL,
	
	/**
	 * 广告网络出现出错
	 */
	AD_NETWORK_ERROR,
	/**
	 * 广告SDK的内部错误
	 */
	AD_INTERNAL_ERROR,
	/**
	 * 广告SDK出现未知的错误
	 */
	AD_UNKONWN_ERROR,
	AD_TIMEOUT
}
