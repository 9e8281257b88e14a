/*
 * Lists the income the user has earned through promotion. Each entry in the response's "data"
 * array becomes one map with "title", "time" and "num" keys, which SimpleAdapter binds to the
 * three row text views. After every response the empty-state view is switched on or off to match
 * the list.
 */
package com.brabelor.jphd.app.activity.user;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益：被推荐用户带来的收益
 */
public class MyIncomeActivity extends BaseActivity {

	private ListView listview;
	private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter mAdapter;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		initNav("我的收益");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		((TextView) findViewById(R.id.view_empty_txt_1)).setText("还没有收益哦");
		((TextView) findViewById(R.id.view_empty_txt_2)).setText("快去推广分享吧");
		goShopping();
		listview = (ListView) findViewById(R.id.listview);
		// From-keys and to-ids are paired by index: title goes to myIncome_title, time to
		// myIncome_time, and num to myIncome_num.
		mAdapter = new SimpleAdapter(mContext, mData, R.layout.adapter_my_income_item,
				new String[] { "title", "time", "num" },
				new int[] { R.id.myIncome_title, R.id.myIncome_time, R.id.myIncome_num });
		listview.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).loadMyIncome(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						JSONArray data = json.getJSONArray("data");
						// The list SimpleAdapter was given is cleared and refilled in place, so
						// notifyDataSetChanged picks up the new rows.
						mData.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("title", item.getString("title"));
							// The raw time value goes through DateTimeUtil.getUnixLongDate before
							// display.
							map.put("time", DateTimeUtil.getUnixLongDate(item.getString("time")));
							// A num of "2.5" shows as "+2.5元".
							map.put("num", "+" + item.getString("num") + "元");
							mData.add(map);
						}
						mAdapter.notifyDataSetChanged();
					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						loginAgain();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This also runs after a parse error. A failure partway through the loop keeps
					// the rows added so far, and the empty view shows only when no rows were
					// added.
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
				}
			}
		});
	}
}
