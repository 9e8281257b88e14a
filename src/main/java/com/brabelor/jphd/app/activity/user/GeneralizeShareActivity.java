/*
 * Loads an invitation text and link from the server into an editable field, then lets the user
 * send that text through the system share chooser. The cumulative-income line also opens the
 * income screen. A non-success code only shows the server's message; there is no separate re-login
 * branch.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallbackShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户推广分享：邀请文字与链接，用系统分享发送
 */
public class GeneralizeShareActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_share_content;
	private TextView tv_share_shouyi;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generalize_share);
		initNav("推广分享");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// Shown here so that it covers the single load onCreate starts right after initViews.
		mLoadingDialog.show();
		et_share_content = (EditText) findViewById(R.id.et_share_content);
		tv_share_shouyi = (TextView) findViewById(R.id.tv_share_shouyi);
		findViewById(R.id.tv_choose_share).setOnClickListener(this);
		tv_share_shouyi.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).loadGeneralizeShare(new DefaultAsyncCallbackShare(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject data = json.getJSONObject("data");
						// The content and the link are joined by one space; content "Join" and url
						// "u" give "Join u".
						et_share_content.setText(data.getString("content") + " " + data.getString("url"));
						tv_share_shouyi.setText("累计收益：" + data.getString("shouyi") + "元");
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_choose_share:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The field is read at click time, so any edits the user made are what gets
				// shared.
				intent.putExtra(Intent.EXTRA_TEXT, et_share_content.getText().toString());
				// The chooser lists apps that accept plain text and carries the title "分享到".
				startActivity(Intent.createChooser(intent, "分享到"));
				break;
			case R.id.tv_share_shouyi:
				startActivity(AppIntent.getMyIncomeActivity(mContext));
				break;
		}
	}
}
