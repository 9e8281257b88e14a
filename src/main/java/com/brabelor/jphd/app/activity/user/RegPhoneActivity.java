/*
 * First registration screen: it checks the entered phone number, requests an SMS code, and on
 * success toasts the server message and opens RegActivity with the number as "PHONE".
 */
package com.brabelor.jphd.app.activity.user;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;

/**
 * 注册第一步：输入手机号，发送验证码后进入 RegActivity（extra "PHONE"）
 */
public class RegPhoneActivity extends PhoneStepActivity {

	public RegPhoneActivity() {
		super(R.layout.activity_reg_phone, "注册", R.id.EditText_phone, R.id.Btn_delPhone);
	}

	@Override
	protected void submit(String input) {
		if (checkPhone(input)) {
			AsyncHttpClientUtil.getInstance(mContext).SendSMS(input,
					openOnOk(AppIntent.getRegActivity(mContext).putExtra("PHONE", input), true));
		}
	}
}
