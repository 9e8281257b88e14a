package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一步：检查手机号已注册，进入第二步（extra "PHONE"）
 */
public class FindPwd1Activity extends BaseActivity implements View.OnClickListener {

	private EditText EditText_phone;
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd1);
		initNav("找回密码");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		EditText_phone = (EditText) findViewById(R.id.EditText_phone);
		findViewById(R.id.Btn_delPhone).setOnClickListener(this);
		findViewById(R.id.Btn_submit).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_delPhone:
				EditText_phone.setText("");
				break;
			case R.id.Btn_submit:
				final String phone = EditText_phone.getText().toString().trim();
				if (!phone.matches("[1]\\d{10}")) {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					break;
				}
				mLoadingDlg.show();
				AsyncHttpClientUtil.getInstance(mContext).sendSMSfind(phone, new DefaultAsyncCallback(mContext, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								Intent intent = AppIntent.getFindPwd2Activity(mContext);
								intent.putExtra("PHONE", phone);
								startActivity(intent);
							} else {
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
		}
	}
}
