/*
 * Finds the code that called the logger by walking the current thread's stack.
 */
package com.nordetix.rcad.util;

/**
 * 取得打印日志的代码位置.
 */
public class StackTrace {

	/**
	 * @return 调用Logger的位置，如"at pkg.Cls.method(File.java:123)"；找不到时返回null
	 */
	public static String getTrace() {
		boolean inside = false;
		// 栈顶可能还有Thread或VM自己的帧，所以取StackTrace/Logger帧之后的第一帧
		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			String className = element.getClassName();
			if (className.equals(StackTrace.class.getName()) || className.equals(Logger.class.getName())) {
				// For example, frames [Thread.getStackTrace, StackTrace.getTrace, Logger.e,
				// Caller.run] give the Caller.run frame.
				inside = true;
			} else if (inside) {
				return "at " + element;
			}
		}
		return null;
	}
}
