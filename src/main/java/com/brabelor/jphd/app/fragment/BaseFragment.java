/*
 * Base for the app's fragments, which supply initViews and initDatas. It provides nav-bar setup,
 * view lookup in the fragment's own layout, re-login, and the list-indicator stop used after
 * requests. Destroying the view cancels requests through the shared HTTP client.
 */
package com.brabelor.jphd.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set only here, so a subclass that needs mContext earlier must assign it itself, as
		// AllShopFragment does in onCreateView.
		this.mContext = getActivity();
	}

	protected void initNav(String title) {
		initNav(true, title);
	}

	protected void setNavTitle(String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
	}

	/**
	 * The back listener is attached only when the button is shown; otherwise the button is hidden
	 * with GONE.
	 */
	protected void initNav(boolean leftBtnIsShow, String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		// 返回键
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					leftNavBack();
				}
			});
		}
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Does nothing by default; subclasses override it to react to the back button.
	 */
	protected void leftNavBack() {
	}

	protected void loginAgain() {
		// Clears the static uid and the stored user before opening the login screen.
		MyApp.uid = null;
		SharedPreferencesUtil.clearUser(mContext);
		Intent intent = AppIntent.getLoginActivity(mContext);
		startActivity(intent);
	}

	/**
	 * Looks up views in the fragment's own layout, so it only works while getView() is non-null,
	 * between onCreateView and onDestroyView.
	 */
	protected View findViewById(int id) {
		return getView().findViewById(id);
	}

	protected abstract void initViews();

	protected abstract void initDatas();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 取消网络请求
		AsyncHttpClientUtil.getInstance(mContext).cancelRequests();
	}

	/**
	 * ON_REFRESH stops the pull refresh and ON_FIRST_REFRESH calls updateBack, both stamping the
	 * refresh time. Any other flag, including ON_LOAD, stops load-more.
	 */
	public void onComplete(XListView mListView, int flag) {
		if (flag == AppConfig.ON_REFRESH) {
			mListView.stopRefresh();
			mListView.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if (flag == AppConfig.ON_FIRST_REFRESH) {
			mListView.updateBack();
			mListView.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			mListView.stopLoadMore();
		}
	}

	public void goShopping() {
		// Only attaches the listener. CLEAR_TOP with SINGLE_TOP brings back an existing main
		// activity, finishing the activities above it, with KEY_ACTION 0.
		findViewById(R.id.view_empty_txt_goingShop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = AppIntent.getMainActivity(mContext);
				intent.putExtra("KEY_ACTION", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

}
