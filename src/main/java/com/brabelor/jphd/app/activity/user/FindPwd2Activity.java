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
 * 找回密码第二步：向手机发验证码并校验，通过后进入第三步
 */
public class FindPwd2Activity extends BaseActivity implements View.OnClickListener {

	private String phone;
	private EditText EditText_acode;
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd2);
		phone = getIntent().getStringExtra("PHONE");
		initNav("找回密码");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		EditText_acode = (EditText) findViewById(R.id.EditText_acode);
		findViewById(R.id.Btn_delAcode).setOnClickListener(this);
		findViewById(R.id.Btn_submit).setOnClickListener(this);
	}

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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_delAcode:
				EditText_acode.setText("");
				break;
			case R.id.Btn_submit:
				String acode = EditText_acode.getText().toString().trim();
				if (acode.equals("")) {
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
					break;
				}
				mLoadingDlg.show();
				AsyncHttpClientUtil.getInstance(mContext).CheckCode(phone, acode, new DefaultAsyncCallback(mContext, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								Intent intent = AppIntent.getFindPwd3Activity(mContext);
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
