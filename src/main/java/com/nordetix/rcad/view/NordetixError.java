/*
 * Kinds of failure a house ad request can end with, one constant each.
 */
package com.nordetix.rcad.view;

/**
 * 自主广告请求失败的原因
 */
public enum NordetixError {
	NO_FILL, RCAD_LIST_FAILED, RC_IMAGHE_FALILED, SESSION_INVALIB, SERVER_NOT_CONNECT, RC_ERROR
}
