package com.brabelor.jphd.pay.util;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务器预下单的参数交给微信，结果回到 wxapi.WXPayEntryActivity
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
		api.sendReq(req);
	}
}
