/*
 * First step of password recovery: it validates the typed phone number, sends the recovery
 * request, and prepares step two with the number in the "PHONE" extra.
 */
package com.brabelor.jphd.app.activity.user;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;

/**
 * 找回密码第一步：检查手机号已注册，进入第二步（extra "PHONE"）
 */
public class FindPwd1Activity extends PhoneStepActivity {

	/**
	 * Hands the base class the layout, the title, the input field and its clear button.
	 */
	public FindPwd1Activity() {
		super(R.layout.activity_find_pwd1, "找回密码", R.id.EditText_phone, R.id.Btn_delPhone);
	}

	@Override
	protected void submit(String input) {
		if (checkPhone(input)) {
			AsyncHttpClientUtil.getInstance(mContext).sendSMSfind(input,
					openOnOk(AppIntent.getFindPwd2Activity(mContext).putExtra("PHONE", input), false));
		}
	}
}
