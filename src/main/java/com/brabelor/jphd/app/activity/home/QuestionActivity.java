/*
 * Fetches the address of the FAQ page and hands it to the in-app web screen under a fixed title,
 * then closes itself. While the request runs, only the loading dialog is shown. On a non-success
 * code the server's msg is toasted and this screen stays open.
 */
package com.brabelor.jphd.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题：服务器只给出问题页的地址（mobile/article），取到后在内链页打开
 */
public class QuestionActivity extends BaseActivity {

	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		initNav("常见问题");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
	}

	@Override
	protected void initDatas() {
		mLoadingDlg.show();
		AsyncHttpClientUtil.getInstance(mContext).loadQuestion(new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject response = new JSONObject(t);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_TITLE", "常见问题");
						intent.putExtra("KEY_URL", response.getString("data"));
						startActivity(intent);
						// Closing after starting the web screen keeps this otherwise empty screen
						// out of the back stack.
						finish();
					} else {
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}
}
