package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Stand-in for the UnionPay plugin (it cannot be had here): startPay() opens the stand-in pay screen
 * (com.unionpay.uppay.PayActivity) for a result, as the plugin does; that screen answers the caller.
 */
public class UPPayAssistEx {

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("tn", orderInfo);
		((Activity) context).startActivityForResult(intent, 10);
		// Always 0 here, with no check that a plugin is installed; UnionPay's plugin returns
		// another value when it is missing.
		return 0;
	}
}
