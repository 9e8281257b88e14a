/*
 * Signs the user in with either a phone number and password or a third-party platform account, and
 * both routes end in the same response handling. Button clicks lead to login or thirdLogin. Each
 * shows the shared loading dialog, passes it to the request callback, and has that callback's
 * onSuccess call doLogin. When the code is a success, doLogin stores the user through saveUser,
 * which also updates MyApp's static uid and code, and then finishes so the previous screen is back
 * on top. check and saveUser are public static helpers that other screens can reuse.
 */
package com.brabelor.jphd.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.UserBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号+密码，或第三方账号（微博、QQ、微信）。成功后保存用户并回到来时的界面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText login_name, login_password;
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The SDK is initialized here so that ShareSDK.getPlatform in thirdLogin is called on an
		// initialized SDK when an icon is tapped.
		ShareSDK.initSDK(this);
		initNav("登录");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_login).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.iv_sina_login).setOnClickListener(this);
		findViewById(R.id.iv_qq_login).setOnClickListener(this);
		findViewById(R.id.iv_wechat_login).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_login:
				String phone = login_name.getText().toString().trim();
				String psd = login_password.getText().toString().trim();
				// The && short-circuits, so only one hint shows at a time: with both fields empty
				// the toast is "请输入手机号码" and the password check never runs. Input is trimmed
				// first, so a field of only spaces counts as empty.
				if (check(mContext, !phone.equals(""), "请输入手机号码") && check(mContext, !psd.equals(""), "请输入密码")) {
					mLoadingDlg.show();
					login(phone, psd);
				}
				break;
			case R.id.login_forget:
				startActivity(AppIntent.getFindPwd1Activity(mContext));
				break;
			case R.id.login_register:
				startActivity(AppIntent.getRegPhoneActivity(mContext));
				break;
			case R.id.iv_sina_login:
				// The second argument is the account type sent to the server: 1 for the Weibo
				// icon, 2 for QQ and 3 for WeChat.
				thirdLogin("SinaWeibo", 1);
				break;
			case R.id.iv_qq_login:
				thirdLogin("QQ", 2);
				break;
			case R.id.iv_wechat_login:
				thirdLogin("Wechat", 3);
				break;
		}
	}

	private void login(String phone, String psd) {
		AsyncHttpClientUtil.getInstance(mContext).login(phone, psd, new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doLogin(s);
			}
		});
	}

	/**
	 * 第三方授权拿到账号后，用 openid 登录本站（新 openid 由服务器建号）
	 */
	private void thirdLogin(String name, final int type) {
		Platform platform = ShareSDK.getPlatform(name);
		// The listener is attached before showUser is called, so the result of that call can reach
		// onComplete.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				final PlatformDb db = plat.getDb();
				// The dialog and the request are started through runOnUiThread, so they run on the
				// UI thread whichever thread calls onComplete.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingDlg.show();
						// The platform user id, the stored "unionid" value, the nickname and the
						// avatar are sent together with the type code.
						AsyncHttpClientUtil.getInstance(mContext).ThirdLogin(db.getUserId(), db.get("unionid"),
								db.getUserName(), db.getUserIcon(), type, new DefaultAsyncCallback(mContext, mLoadingDlg) {
							@Override
							public void onSuccess(String s) {
								super.onSuccess(s);
								doLogin(s);
							}
						});
					}
				});
			}
		});
		platform.showUser(null);
	}

	/**
	 * 200：保存用户，关闭登录页；其他：提示 msg
	 */
	private void doLogin(String s) {
		try {
			JSONObject json = new JSONObject(s);
			if (json.getInt("code") == AppCode.CODE_SUCCESS) {
				saveUser(mContext, json);
				Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A response that is not valid JSON or lacks code or msg is only logged: no toast
			// appears and the login page stays open.
			e.printStackTrace();
		}
	}

	/**
	 * 保存返回的用户 data，同时写 MyApp 的 uid/code（MyApp 只在启动时读偏好）
	 */
	public static void saveUser(Context context, JSONObject json) throws JSONException {
		UserBean user = new Gson().fromJson(json.getString("data"), UserBean.class);
		SharedPreferencesUtil.writeUser(context, user);
		// Screens such as the bask list, detail and comment pages test MyApp.uid against null to
		// decide whether to open login, so setting it here makes them treat the user as signed in
		// straight away.
		MyApp.uid = user.getUid();
		MyApp.code = user.getCode();
	}

	/**
	 * 输入检查：ok 为 false 时提示 hint；返回 ok
	 */
	public static boolean check(Context context, boolean ok, String hint) {
		if (!ok) {
			Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
		}
		return ok;
	}
}
