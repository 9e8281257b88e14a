/*
 * Parses a raw payment result string and keeps only the value of its resultStatus field.
 */
package com.brabelor.jphd.pay.util;

import android.text.TextUtils;

/**
 * 支付宝支付结果，原始串形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		// With null or empty input, resultStatus stays null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus")) {
				// Keeps the text between the first "={" and the last "}", so resultStatus={9000}
				// gives 9000.
				resultStatus = param.substring(param.indexOf("={") + 2, param.lastIndexOf("}"));
			}
		}
	}

	/**
	 * 9000 支付成功，6001 用户取消，其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
