package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (the SDK cannot be had here). pay() collects nothing: it answers
 * "cancelled by the user" (resultStatus 6001), unless a test has called setPaid(true), then success (9000).
 */
public class PayTask {

	private static volatile boolean paid;

	/**
	 * The activity is ignored here; Alipay's PayTask shows its pay screens over it.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	/** Test hook: what the stand-in answers from now on. */
	public static void setPaid(boolean value) {
		paid = value;
	}
}
