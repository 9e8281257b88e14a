/*
 * Base screen for the single-input phone steps. A subclass passes its layout, title, input id and
 * clear-button id to the constructor, and onCreate reads the "PHONE" extra and wires the views.
 * The submit button hands the trimmed input to submit, and openOnOk shows the loading dialog and
 * builds the request callback, which opens the next screen through openNext when the server
 * returns a success code.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码三步与注册第一步共用：一个输入框及其清空按钮、提交按钮、加载框，和提交后的结果处理
 */
public abstract class PhoneStepActivity extends BaseActivity implements View.OnClickListener {

	protected String phone; // 上一步传来的 extra "PHONE"
	protected EditText EditText_input;
	protected LoadingDialog mLoadingDlg;
	private final int layout, inputId, delId;
	private final String title;

	/**
	 * Subclasses call this from a no-argument constructor, so these values are fixed before
	 * onCreate reads them.
	 */
	protected PhoneStepActivity(int layout, String title, int inputId, int delId) {
		this.layout = layout;
		this.title = title;
		this.inputId = inputId;
		this.delId = delId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Null when the starting intent carries no "PHONE" extra.
		phone = getIntent().getStringExtra("PHONE");
		initNav(title);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		EditText_input = (EditText) findViewById(inputId);
		findViewById(delId).setOnClickListener(this);
		findViewById(R.id.Btn_submit).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == delId) {
			EditText_input.setText("");
		} else if (v.getId() == R.id.Btn_submit) {
			submit(EditText_input.getText().toString().trim());
		}
	}

	/**
	 * 提交按钮，input 已去掉首尾空白
	 */
	protected abstract void submit(String input);

	/**
	 * 手机号格式不对时提示并返回 false
	 */
	protected boolean checkPhone(String input) {
		// Accepts exactly eleven digits starting with 1, so "13812345678" passes while
		// "1381234567" (ten digits) and "23812345678" fail.
		return LoginActivity.check(mContext, input.matches("[1]\\d{10}"), "请输入正确的手机号码");
	}

	/**
	 * 显示加载框，返回共用的结果处理：code 为 200 时 openNext(next)；msg 在失败时提示，toastOk 时成功也提示
	 */
	protected DefaultAsyncCallback openOnOk(final Intent next, final boolean toastOk) {
		// The dialog is shown as soon as the callback is built, so the caller should pass the
		// callback straight to a request.
		mLoadingDlg.show();
		return new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// A failure message is shown for every non-success code, and a success message
					// only when toastOk is set. A body that is not JSON or lacks code or msg is
					// only logged, and no screen opens.
					if (toastOk || json.getInt("code") != AppCode.CODE_SUCCESS) {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						openNext(next);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	protected void openNext(Intent next) {
		startActivity(next);
	}
}
