/*
 * Points exchange screen: on start it loads the point cost of each tier (30, 50 and 100) and shows
 * it under that tier. A tap on a tier sends that tier's point cost to the exchange request. score
 * is the state shared between the load and the taps, and a tier whose cost has not loaded yet
 * ignores taps.
 */
package com.brabelor.jphd.app.activity.user;

import android.os.Bundle;
import android.view.View;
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
 * 积分兑换：用积分兑换30、50、100元余额
 */
public class ScoreExchangActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are both the keys read from the server's data object and the tier order. Index i
	 * matches tv_score[i], score[i] and the index passed by onClick.
	 */
	private static final String[] MONEY = { "30", "50", "100" };
	private TextView[] tv_score;
	/** 每档所需积分，由服务器给出 */
	private String[] score = new String[MONEY.length];
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_exchang);
		initNav("积分兑换");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// Shown before initDatas starts the cost load, whose callback is given this dialog.
		mLoadingDialog.show();
		tv_score = new TextView[] { (TextView) findViewById(R.id.tv_score_30), (TextView) findViewById(R.id.tv_score_50),
				(TextView) findViewById(R.id.tv_score_100) };
		findViewById(R.id.layout_30).setOnClickListener(this);
		findViewById(R.id.layout_50).setOnClickListener(this);
		findViewById(R.id.layout_100).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).LoadScoreValue(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject data = json.getJSONObject("data");
						for (int i = 0; i < MONEY.length; i++) {
							// With data {"30":"300"}, the first label reads "300积分". A missing key
							// throws, which stops the loop, so later tiers stay null and ignore
							// taps.
							score[i] = data.getString(MONEY[i]);
							tv_score[i].setText(score[i] + "积分");
						}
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
			case R.id.layout_30:
				exchange(0);
				break;
			case R.id.layout_50:
				exchange(1);
				break;
			case R.id.layout_100:
				exchange(2);
				break;
		}
	}

	private void exchange(int i) {
		// Null until the cost load has succeeded for this tier.
		if (score[i] == null) {
			return;
		}
		mLoadingDialog.show();
		// The request carries the point cost, not the money amount. msg is toasted for any code,
		// and a login-expired code sends the user to log in and closes this screen.
		AsyncHttpClientUtil.getInstance(mContext).LoadExchangScore(score[i], new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if (code == AppCode.CODE_AGAIN_LOGIN) {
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
