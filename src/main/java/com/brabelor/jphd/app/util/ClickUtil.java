/*
 * Flags a tap as a repeat when it comes less than 1000 ms after the last accepted tap; one static
 * timestamp serves all callers.
 */
package com.brabelor.jphd.app.util;

/**
 * 防止按钮连续点击
 */
public class ClickUtil {

	private static long lastClickTime;

	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			return true;
		}
		// Rejected taps leave the time unchanged, so with taps every 500 ms only those at 0, 1000
		// and 2000 ms pass.
		lastClickTime = time;
		return false;
	}
}
