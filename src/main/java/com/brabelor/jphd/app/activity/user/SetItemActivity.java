/*
 * Builds the settings screen, where each row either opens another screen, asks for confirmation in
 * a two-button dialog, or shows the shared loading dialog and sends a server request through
 * AsyncHttpClientUtil. Server replies are read as JSON with code, msg and data fields; for the
 * help, about and contract rows, the data value is a URL opened in the inner web screen under a
 * fixed title. onResume calls initDatas, which fills the version and cache labels, and sets the
 * logout button's visibility from MyApp.uid. Click handlers later read the version and cache
 * fields that initDatas filled. The version check reads a renew value from the reply and chooses a
 * toast, an optional update dialog or a non-cancelable one; either dialog opens the download link
 * in another app.
 */
package com.brabelor.jphd.app.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.dialog.MyDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.DataCleanManager;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置详情
 */

public class SetItemActivity extends BaseActivity {
	/**
	 * One instance is shown before every network request and is passed to that request's
	 * DefaultAsyncCallback.
	 */
	private LoadingDialog mLoadingDialog;

	private TextView logout;
	private TextView hotline_phone;
	private TextView catch_size;
	private TextView version_size;
	/**
	 * Separate dialog instances for the hotline and the cache rows; their button listeners are set
	 * again on every click, so the dialog shows the handlers of the row that opened it.
	 */
	private MyDialog phoneDialog;
	private MyDialog mDialog;
	private String catchrestSize;
	private String version;
	/**
	 * Set in doRes to true only when renew is "3"; a reply without renew leaves the previous
	 * value.
	 */
	private Boolean isForce = false;
	/**
	 * Holds the URL from the last successful loadQuestion reply; infoUrl below does the same for
	 * loadInfor.
	 */
	private String questionUrl = "";
	private String infoUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initNav("设置");
		initViews();
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so a change to MyApp.uid made while another screen
		// was in front shows up here.
		super.onResume();
		initDatas();
		if (MyApp.uid == null) {
			logout.setVisibility(View.GONE);
		} else {
			logout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initViews() {
		phoneDialog = new MyDialog(mContext);
		mLoadingDialog = new LoadingDialog(mContext);
		mDialog = new MyDialog(mContext);
		LinearLayout fix_person_info = (LinearLayout) findViewById(R.id.ll_set_person_info);
		LinearLayout ll_fix_person_info = (LinearLayout) findViewById(R.id.ll_fix_person_info_1);
		LinearLayout securty_set = (LinearLayout) findViewById(R.id.ll_set_securty_set);// 安全设置
		LinearLayout help_center = (LinearLayout) findViewById(R.id.ll_set_help_center);// 帮助中心
		LinearLayout give_suggestion = (LinearLayout) findViewById(R.id.ll_set_give_suggestion);// 意见反馈
		LinearLayout hotline = (LinearLayout) findViewById(R.id.ll_set_hotline);// 热线
		LinearLayout delete_catch = (LinearLayout) findViewById(R.id.ll_set_delete_catch);// 清除缓存
		LinearLayout version_update = (LinearLayout) findViewById(R.id.ll_set_version_update);// 版本更新
		LinearLayout about_us = (LinearLayout) findViewById(R.id.ll_set_about_us);// 关于我们
		LinearLayout service_contract = (LinearLayout) findViewById(R.id.ll_set_service_contract);// 服务协议
		logout = (TextView) findViewById(R.id.tv_set_logout);
		version_size = (TextView) findViewById(R.id.tv_set_version_size);// 当前版本
		hotline_phone = (TextView) findViewById(R.id.tv_set_hotline_phone);// 热线电话
		catch_size = (TextView) findViewById(R.id.tv_set_catch_size);

		// Decided only once in initViews, unlike the logout button, which onResume rechecks each
		// time.
		if (MyApp.uid != null) {
			ll_fix_person_info.setVisibility(View.VISIBLE);
		} else {
			ll_fix_person_info.setVisibility(View.GONE);
		}

		fix_person_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getPersonalInfoActivity(mContext);
				startActivity(intent);
			}
		});
		securty_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "安全设置", Toast.LENGTH_SHORT).show();
			}
		});
		help_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadingDialog.show();
				loadInfor();
			}
		});
		give_suggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getGiveSuggestionActivity(mContext);
				startActivity(intent);
			}
		});
		hotline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneDialog.show();
				phoneDialog.setMsg("拨打：" + hotline_phone.getText().toString());
				phoneDialog.setTwoBtnOut();
				phoneDialog.setLeftOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The number is read from the label when the button is tapped, so it
						// matches whatever initDatas wrote. ACTION_CALL places the call directly
						// instead of opening the dialer, which on Android needs the CALL_PHONE
						// permission.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + hotline_phone.getText().toString()));
						startActivity(intent);
						phoneDialog.dismiss();
					}
				});
				phoneDialog.setRightOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						phoneDialog.dismiss();
					}
				});
			}
		});
		delete_catch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.show();
				mDialog.setMsg("确定要清空缓存吗？");
				mDialog.setTwoBtnOut();
				mDialog.setLeftOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataCleanManager.clearAllCache(mContext);
						try {
							// The size is measured again rather than set to zero, so the label
							// shows whatever cache is left after clearing.
							catchrestSize = DataCleanManager.getTotalCacheSize(mContext);
							catch_size.setText(catchrestSize);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mDialog.dismiss();
					}
				});
				mDialog.setRightOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}
		});
		version_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadingDialog.show();
				// Passes the field that initDatas set in onResume.
				checkVersion(version);
			}
		});
		about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadingDialog.show();
				loadAbout();
			}
		});
		service_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadingDialog.show();
				loadServiceContract();
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出登录
				mLoadingDialog.show();
				logout();
				// Hidden at once so it cannot be tapped again while the request is pending; onFail
				// makes it visible again.
				logout.setVisibility(View.GONE);
			}
		});
	}

	// 退出登录
	private void logout() {
		// The credentials come from the stored preferences, not from MyApp.uid.
		String uid = SharedPreferencesUtil.read(mContext, "UID");
		String code = SharedPreferencesUtil.read(mContext, "CODE");
		AsyncHttpClientUtil.getInstance(mContext).logout(uid, code, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				//强制退出登录
				MyApp.uid = null;
				//清空登录缓存
				SharedPreferencesUtil.clearUser(mContext);
				Intent intent = AppIntent.getMainActivity(mContext);
				// With CLEAR_TOP, if the main activity is already in the task, every activity
				// above it is removed, and finish() also closes this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("KEY_ACTION", 4);
				startActivity(intent);
				finish();
				//清空用户本地的车辆信息
				SharedPreferencesUtil.write(mContext, "CAR_LIST", null);
				SharedPreferencesUtil.writeInt(mContext, "CAR_NUM", 0);
			}

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				logout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void loadAbout() {
		AsyncHttpClientUtil.getInstance(mContext).loadAbout(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject response = new JSONObject(t);
					// A reply that is not JSON, or that lacks code, data or msg, ends in the empty
					// catch, so nothing opens and no message is shown.
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						String aboutUrl = response.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_URL", aboutUrl);
						intent.putExtra("KEY_TITLE", "关于我们");
						startActivity(intent);
					}else{
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	private void loadInfor() {
		AsyncHttpClientUtil.getInstance(mContext).loadQuestion(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Prints the raw reply body to standard output before it is parsed.
				System.out.println("帮助中心 常见问题：" + t);
				try {
					JSONObject response = new JSONObject(t);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						// Kept in a field as well as passed on in the intent.
						infoUrl = response.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_TITLE", "帮助中心");
						intent.putExtra("KEY_URL", infoUrl);
						startActivity(intent);
					}else{
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	private void loadServiceContract() {
		AsyncHttpClientUtil.getInstance(mContext).loadServiceContract(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject response = new JSONObject(t);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						String aboutUrl = response.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_URL", aboutUrl);
						intent.putExtra("KEY_TITLE", "服务协议");
						startActivity(intent);
					}else{
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * Sends the same request as loadInfor, but stores the URL in questionUrl and opens it under a
	 * different title.
	 */
	private void loadQuestion() {
		AsyncHttpClientUtil.getInstance(mContext).loadQuestion(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject response = new JSONObject(t);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						questionUrl = response.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_TITLE", "常见问题");
						intent.putExtra("KEY_URL", questionUrl);
						startActivity(intent);
					}else{
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		// Sets the number that the hotline dialog reads back when dialing.
		hotline_phone.setText("400-000-0000");
		// Both values are read in one try, so if getVersionName throws, the cache size is not read
		// either and both labels keep their old or null values.
		try {
			version = MyApp.instance.getVersionName();
			catchrestSize = DataCleanManager.getTotalCacheSize(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		version_size.setText("当前版本 v" + version);
		catch_size.setText(catchrestSize);
	}

	/**
	 * The version string is passed through to the server check; its value comes from initDatas,
	 * which runs in onResume, so it is set before any click can reach here. If getVersionName
	 * threw there, version stays null and null is sent.
	 */
	private void checkVersion(String version) {
		AsyncHttpClientUtil.getInstance(mContext).LoadVersion(version, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRes(s, version);
			}
		});
	}

	/**
	 * Example: data holding {"renew":"2","newurl":"…"} gives isForce false and opens the optional
	 * dialog with that link. A renew of "1" shows a toast, and any other value does nothing. If
	 * data has no renew key, getString at the first comparison throws, and the catch prints the
	 * error.
	 */
	private void doRes(String s, String version) {
		JSONObject json = null;
		try {
			json = new JSONObject(s);
			if (json.getInt("code") == AppCode.CODE_SUCCESS) {
				if (json.has("data")) {

					// The data value is read as a string and then parsed as its own JSON object.
					JSONObject res = new JSONObject(json.getString("data"));
					if (res.has("renew")) {
						isForce = res.getString("renew").equals("3") ? true : false;
					}
					// 下载路径
					String link = null;
					if (res.has("newurl")) {
						link = res.getString("newurl");
					}
					// Each branch reads renew again with getString; a missing key here throws a
					// JSONException, which lands in the catch below.
					if (res.getString("renew").equals("1")) {
						Toast.makeText(mContext, "不需要更新", Toast.LENGTH_SHORT).show();
					} else if (res.getString("renew").equals("2")) {
						popUpdateAppWindow(link);
					} else if (res.getString("renew").equals("3")) {
						popForceUpdateAppWindow(link);
					}
				}
			} else {
				Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void popUpdateAppWindow(final String lnk) {
		new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("检查到新版本!")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						downloadApk(lnk);
					}

				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Has no negative button and is not cancelable, so the back key and outside touches do not
	 * close it; the only way out is the update button.
	 */
	private void popForceUpdateAppWindow(final String lnk) {
		new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("检查到新版本!")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						downloadApk(lnk);
					}
				}).setCancelable(false).show();
	}

	/**
	 * 通过网址下载APK
	 */
	private void downloadApk(String url) {
		// Hands the link to whichever app handles ACTION_VIEW for that URI, usually a browser,
		// which does the download; this activity does not track it.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	/**
	 * 安装apk
	 */
	protected void installApk(File file) {
		// An ACTION_VIEW intent with the APK MIME type passes the file to the system's package
		// installer.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 下载新版本失败时的提示
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
