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
 * 找回密码第三步：设置新密码，成功后回到登录界面
 */
public class FindPwd3Activity extends BaseActivity implements View.OnClickListener {

	private String phone;
	private EditText EditText_pwd;
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd3);
		phone = getIntent().getStringExtra("PHONE");
		initNav("找回密码");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		EditText_pwd = (EditText) findViewById(R.id.EditText_pwd);
		findViewById(R.id.Btn_delPwd).setOnClickListener(this);
		findViewById(R.id.Btn_submit).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_delPwd:
				EditText_pwd.setText("");
				break;
			case R.id.Btn_submit:
				String pwd = EditText_pwd.getText().toString().trim();
				if (pwd.equals("")) {
					Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
					break;
				}
				mLoadingDlg.show();
				AsyncHttpClientUtil.getInstance(mContext).fixPwd(phone, pwd, new DefaultAsyncCallback(mContext, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							if (json.getInt("code") == 200) {
								// 关掉找回密码的三步，回到已打开的登录界面
								Intent intent = AppIntent.getLoginActivity(mContext);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								finish();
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
