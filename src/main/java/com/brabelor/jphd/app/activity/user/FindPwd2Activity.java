/*
 * Second step of password recovery. It requests a code for the phone carried over from step one,
 * then checks the code the user types with the server before step three opens with the same phone.
 */
package com.brabelor.jphd.app.activity.user;

import android.widget.Toast;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第二步：向手机发验证码并校验，通过后进入第三步
 */
public class FindPwd2Activity extends PhoneStepActivity {

	public FindPwd2Activity() {
		super(R.layout.activity_find_pwd2, "找回密码", R.id.EditText_acode, R.id.Btn_delAcode);
	}

	/**
	 * Requests a code for the inherited phone and shows the server's message whatever code comes
	 * back.
	 */
	@Override
	protected void initDatas() {
		mLoadingDlg.show();
		AsyncHttpClientUtil.getInstance(mContext).sendSMScode(phone, new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					Toast.makeText(mContext, new JSONObject(s).getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void submit(String acode) {
		// Only a non-empty code is checked, and the phone, not the code, is passed on to step
		// three.
		if (LoginActivity.check(mContext, !acode.equals(""), "请输入验证码")) {
			AsyncHttpClientUtil.getInstance(mContext).CheckCode(phone, acode,
					openOnOk(AppIntent.getFindPwd3Activity(mContext).putExtra("PHONE", phone), false));
		}
	}
}
