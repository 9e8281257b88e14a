/*
 * Redeems a code typed by the user for a red packet. The exchange button reads and trims the
 * input, sends it, shows the server's message, and closes the screen on success or when a new
 * login is needed.
 */
package com.brabelor.jphd.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 兑换红包：输入兑换码换取红包
 */
public class ExchangeRedPaketActivity extends BaseActivity {

	private EditText et_exchange_code;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_redpacket);
		initNav("兑换红包");
		initViews();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		et_exchange_code = (EditText) findViewById(R.id.et_exchange_code);
		findViewById(R.id.tv_exchange_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDatas();
			}
		});
	}

	/**
	 * Called from the exchange button, not from onCreate.
	 */
	@Override
	protected void initDatas() {
		String number = et_exchange_code.getText().toString().trim();
		// The check runs after trim, so a code made only of spaces counts as empty. Returning
		// before show() means no loading dialog opens for rejected input.
		if (number.length() == 0) {
			Toast.makeText(mContext, "请输入兑换码", Toast.LENGTH_SHORT).show();
			return;
		}
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadExchangeRedBeg(number, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					// The message is shown for every parsed response, failures included, before
					// the code decides whether to close.
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (code == AppCode.CODE_SUCCESS) {
						finish();
					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						loginAgain();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
