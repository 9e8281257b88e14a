/*
 * Collects a feedback form and posts it: a type picked from a drop-down, a contact phone and the
 * message text. type holds the chosen code and starts at "1", and the header label mirrors the
 * picked option's text. Submitting shows the loading dialog, sends the trimmed fields, always
 * shows the server's message, and closes only on success.
 */
package com.brabelor.jphd.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：点开类型行选一种类型（1 功能建议、2 程序错误、3 其他），填写内容和联系电话后提交
 */
public class GiveSuggestionActivity extends BaseActivity implements View.OnClickListener {

	private View ll_type_more;
	private TextView tv_suggest_one;
	private EditText et_phone, et_content;
	private LoadingDialog mLoadingDlg;
	/**
	 * Sent unchanged if the user never opens the drop-down.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_suggestion);
		initNav("意见反馈");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		ll_type_more = findViewById(R.id.ll_give_suggest_type_more);
		tv_suggest_one = (TextView) findViewById(R.id.tv_suggest_one);
		et_phone = (EditText) findViewById(R.id.et_give_suggest_phone_num);
		et_content = (EditText) findViewById(R.id.et_give_suggest_content);
		findViewById(R.id.ll_give_suggest_type_one).setOnClickListener(this);
		findViewById(R.id.tv_suggest_more_01).setOnClickListener(this);
		findViewById(R.id.tv_suggest_more_02).setOnClickListener(this);
		findViewById(R.id.tv_suggest_more_03).setOnClickListener(this);
		findViewById(R.id.tv_give_suggest_submit).setOnClickListener(this);
	}

	/**
	 * Empty, because the form needs nothing loaded before it is shown.
	 */
	@Override
	protected void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_give_suggest_type_one:
				// Toggles the option list: VISIBLE becomes GONE, and any other state becomes
				// VISIBLE.
				ll_type_more.setVisibility(ll_type_more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.tv_suggest_more_01:
				chooseType("1", v);
				break;
			case R.id.tv_suggest_more_02:
				chooseType("2", v);
				break;
			case R.id.tv_suggest_more_03:
				chooseType("3", v);
				break;
			case R.id.tv_give_suggest_submit:
				// The dialog is shown before the request starts, and submit passes the same dialog
				// to its callback.
				mLoadingDlg.show();
				submit();
				break;
		}
	}

	private void chooseType(String t, View v) {
		type = t;
		// Casts v to TextView, which holds for the three option views routed here, so the header
		// shows the tapped option's label next to the code set above.
		tv_suggest_one.setText(((TextView) v).getText());
		ll_type_more.setVisibility(View.GONE);
	}

	/**
	 * 内容由服务器检查，空内容时提示其 msg
	 */
	private void submit() {
		// Both fields are trimmed, and an empty phone or empty content is still sent.
		AsyncHttpClientUtil.getInstance(mContext).loadFeedBack(type, et_phone.getText().toString().trim(),
				et_content.getText().toString().trim(), new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
