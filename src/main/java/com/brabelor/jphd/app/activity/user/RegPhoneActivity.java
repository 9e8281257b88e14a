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
 * 注册第一步：输入手机号，发送验证码后进入 RegActivity（extra "PHONE"）
 */
public class RegPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText EditText_phone;
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_phone);
		initNav("注册");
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
				String phone = EditText_phone.getText().toString().trim();
				if (phone.matches("[1]\\d{10}")) {
					mLoadingDlg.show();
					sendSMS(phone);
				} else {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	private void sendSMS(final String phone) {
		AsyncHttpClientUtil.getInstance(mContext).SendSMS(phone, new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (json.getInt("code") == 200) {
						Intent intent = AppIntent.getRegActivity(mContext);
						intent.putExtra("PHONE", phone);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
