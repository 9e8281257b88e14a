/*
 * Second registration screen: it shows the phone number passed in "PHONE", starts the resend
 * countdown at once, can resend the code, and on submit sends the code, nickname, password and
 * referrer. The countdown lives in acodeHandler and acodeIndex; startAcodeAnim starts it and
 * onDestroy clears it. A successful registration saves the returned user and returns to
 * MainActivity before this screen finishes.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.MainActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：验证码、昵称、密码、推荐人；成功后即登录并回到"我的"
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {

	private String phone;
	private TextView Btn_acode;
	private EditText EditText_acode, EditText_name, EditText_password, EditText_recommend;
	private LoadingDialog mLoadingDlg;
	/**
	 * Seconds left in the resend countdown; startAcodeAnim sets it to 60 and each handler tick
	 * lowers it by one.
	 */
	private int acodeIndex;

	/**
	 * 重发倒计时，每秒一次，到 0 恢复按钮
	 */
	private Handler acodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Tick trace from 60: the label shows 60, the count drops to 59 and the next tick is
			// scheduled. The tick that shows 1 drops the count to 0 and at once replaces the label
			// with the plain resend text and re-enables the button.
			Btn_acode.setText("重新发送（" + acodeIndex + "）");
			acodeIndex--;
			if (acodeIndex > 0) {
				acodeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				Btn_acode.setText("重新发送");
				Btn_acode.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		phone = getIntent().getStringExtra("PHONE");
		initNav("注册");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		Btn_acode = (TextView) findViewById(R.id.Btn_acode);
		EditText_acode = (EditText) findViewById(R.id.EditText_acode);
		EditText_name = (EditText) findViewById(R.id.EditText_name);
		EditText_password = (EditText) findViewById(R.id.EditText_password);
		EditText_recommend = (EditText) findViewById(R.id.EditText_recommend);
		Btn_acode.setOnClickListener(this);
		findViewById(R.id.Btn_reg).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		((TextView) findViewById(R.id.TextView_phone)).setText(phone);
		// 验证码刚由上一步发出
		startAcodeAnim();
	}

	private void startAcodeAnim() {
		// This runs on entry and after each successful resend. The button stays disabled until the
		// count reaches 0, which blocks repeat code requests in the meantime.
		acodeIndex = 60;
		Btn_acode.setEnabled(false);
		acodeHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Btn_acode:
				mLoadingDlg.show();
				// The code is resent to the phone from the previous step. The countdown restarts
				// only on a success code, but msg is toasted either way.
				AsyncHttpClientUtil.getInstance(mContext).SendSMS(phone, new DefaultAsyncCallback(mContext, mLoadingDlg) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == AppCode.CODE_SUCCESS) {
								startAcodeAnim();
							}
							Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case R.id.Btn_reg:
				String acode = EditText_acode.getText().toString().trim();
				String password = EditText_password.getText().toString().trim();
				// && stops at the first failed check, so only one prompt shows. Nickname and
				// referrer may be left empty.
				if (LoginActivity.check(mContext, !acode.equals(""), "请输入验证码")
						&& LoginActivity.check(mContext, !password.equals(""), "请输入密码")) {
					mLoadingDlg.show();
					reg(acode, password);
				}
				break;
		}
	}

	private void reg(String acode, String password) {
		AsyncHttpClientUtil.getInstance(mContext).reg(phone, acode, EditText_name.getText().toString().trim(), password,
				EditText_recommend.getText().toString().trim(), new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						LoginActivity.saveUser(mContext, json);
						Intent intent = AppIntent.getMainActivity(mContext);
						// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward,
						// closes the screens above it, and delivers this intent with action 4 to
						// that instance instead of creating a new one.
						intent.putExtra(MainActivity.KEY_ACTION, 4);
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the handler stops updating the button once the screen is
		// destroyed.
		acodeHandler.removeMessages(0);
	}
}
