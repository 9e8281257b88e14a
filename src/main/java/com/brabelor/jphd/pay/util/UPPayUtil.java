/*
 * Hands a transaction number to the payment control in the mode fixed by MODE, with null for the
 * two middle arguments.
 */
package com.brabelor.jphd.pay.util;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付：用交易流水号调起银联控件，结果以 "pay_result"（success/fail/cancel）回到调用者的 onActivityResult
 */
public class UPPayUtil {

	/** "00" 正式环境，"01" 测试环境 */
	private static final String MODE = "00";

	public static void pay(Activity activity, String tn) {
		UPPayAssistEx.startPay(activity, null, null, tn, MODE);
	}
}
