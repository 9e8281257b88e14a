/*
 * Copies the server's prepay fields into one pay request and sends it through an API object that
 * is created and registered for the same appid on every call.
 */
package com.brabelor.jphd.pay.util;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务器预下单的参数交给微信，结果回到 wxapi.WXPayEntryActivity；
 * 交不出去（没装微信等）就没有支付，提示支付失败
 */
public class WXPayUtil {

	public static void pay(Context context, String appid, String partnerid, String prepayid, String packageValue,
			String noncestr, String timestamp, String sign) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = packageValue;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		// A false return from sendReq means the request never left the app, so the failure is
		// shown here at once. A true return shows nothing here.
		if (!api.sendReq(req)) {
			Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
