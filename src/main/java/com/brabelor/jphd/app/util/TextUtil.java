/*
 * Turns a double into a whole-number string, cutting the fraction toward zero; 1.5E12 becomes
 * 1500000000000.
 */
package com.brabelor.jphd.app.util;

import java.math.BigDecimal;

/**
 * 文本工具
 */
public class TextUtil {

	/**
	 * 把double形式的时间戳转成不带小数点的整数字符串
	 */
	public static String fomat(double value) {
		return new BigDecimal(value).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
	}
}
