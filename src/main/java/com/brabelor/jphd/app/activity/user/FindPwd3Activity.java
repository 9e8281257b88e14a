/*
 * Last step of password recovery: sends a non-empty new password with the phone from the earlier
 * steps and names the login screen as the next screen.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;

/**
 * 找回密码第三步：设置新密码，成功后回到登录界面
 */
public class FindPwd3Activity extends PhoneStepActivity {

	public FindPwd3Activity() {
		super(R.layout.activity_find_pwd3, "找回密码", R.id.EditText_pwd, R.id.Btn_delPwd);
	}

	@Override
	protected void submit(String pwd) {
		if (LoginActivity.check(mContext, !pwd.equals(""), "请输入新密码")) {
			// 关掉找回密码的三步，回到已打开的登录界面
			Intent intent = AppIntent.getLoginActivity(mContext);
			// setFlags replaces any flags already on the intent; SINGLE_TOP is added after it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			AsyncHttpClientUtil.getInstance(mContext).fixPwd(phone, pwd, openOnOk(intent, true));
		}
	}

	@Override
	protected void openNext(Intent next) {
		// Once the base class has handled the next intent, this step closes as well.
		super.openNext(next);
		finish();
	}
}
