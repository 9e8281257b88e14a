/*
 * Builds the Alipay order string from server-supplied fields, appends the signature and sign type,
 * and runs the blocking payment call on a new thread. The result string reaches the caller's
 * handler in a message whose what is SDK_PAY_FLAG.
 */
package com.brabelor.jphd.pay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;

/**
 * 支付宝支付：拼订单信息，附上服务器给的签名（私钥只在服务器），在子线程调起支付宝，结果原样（String）发给 handler
 */
public class AliPayUtil {

	public static final int SDK_PAY_FLAG = 1;

	public static void pay(String partner, String seller_id, String subject, String body, String total_fee,
			String notify_url, String out_trade_no, String sign, final Handler handler, final Activity activity) {
		// Each value is wrapped in double quotes and joined with &, with the fixed fields after
		// the server ones.
		String orderInfo = "partner=\"" + partner + "\"" + "&seller_id=\"" + seller_id + "\""
				+ "&out_trade_no=\"" + out_trade_no + "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + total_fee + "\"" + "&notify_url=\"" + notify_url + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\"" + "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"" + "&return_url=\"m.alipay.com\"";
		try {
			// Only the signature is URL-encoded; the other values are inserted as given.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 调用支付宝（阻塞直到用户支付或取消）
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The handler handles the message on its own looper's thread, so the result can
				// update the UI there.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
