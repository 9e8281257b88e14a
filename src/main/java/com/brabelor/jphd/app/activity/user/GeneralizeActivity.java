/*
 * Shows the user's profile summary at the top of the promotion hub and links to four promotion
 * screens. The profile is fetched on every onResume and parsed into a UserBean, whose image, name,
 * id, grade, balance and points fill the header. An expired session sends the user to log in and
 * closes the hub. Row clicks go through a single onClick that switches on the view id.
 */
package com.brabelor.jphd.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.UserBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.ImageOptionsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户推广：用户信息，推广分享、我的收益、积分兑换、兑换记录入口
 */
public class GeneralizeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView riv_head;
	private TextView tv_nickname, tv_ID, tv_grade, tv_yue, tv_exchange;
	private LoadingDialog mLoadingDialog;
	/**
	 * Display options for the avatar, built once from ImageOptionsUtil.head().
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generalize);
		initNav("客户推广");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// The dialog is shown only here, so only the first load from onResume runs with it
		// visible; later reloads start without showing it again.
		mLoadingDialog.show();
		options = ImageOptionsUtil.head();
		riv_head = (ImageView) findViewById(R.id.riv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_ID = (TextView) findViewById(R.id.tv_ID);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		findViewById(R.id.rl_share).setOnClickListener(this);
		findViewById(R.id.rl_earnings).setOnClickListener(this);
		findViewById(R.id.rl_exchange).setOnClickListener(this);
		findViewById(R.id.rl_sign_MyExchange).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).LoadInfo(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						UserBean user = new Gson().fromJson(json.getString("data"), UserBean.class);
						ImageLoader.getInstance().displayImage(user.getImg(), riv_head, options);
						tv_nickname.setText(user.getUsername());
						// The values are shown with prefixes: uid 1024 becomes "ID:1024", and
						// money 12 becomes "余额：12夺宝币".
						tv_ID.setText("ID:" + user.getUid());
						tv_grade.setText(user.getGrade());
						tv_yue.setText("余额：" + user.getMoney() + "夺宝币");
						tv_exchange.setText("积分：" + user.getScore());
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

	@Override
	public void onClick(View v) {
		// Only the four rows registered in initViews send clicks here, and each case opens one
		// screen.
		switch (v.getId()) {
			case R.id.rl_share:
				startActivity(AppIntent.getGeneralizeShareActivity(mContext));
				break;
			case R.id.rl_earnings:
				startActivity(AppIntent.getMyIncomeActivity(mContext));
				break;
			case R.id.rl_exchange:
				startActivity(AppIntent.getScoreExchangActivity(mContext));
				break;
			case R.id.rl_sign_MyExchange:
				startActivity(AppIntent.getMyExchaneActivity(mContext));
				break;
		}
	}
}
