/*
 * Paged list of winning records: each resume resets to page 1 and reloads, pull-to-refresh reloads
 * page 1, and load-more requests the next page. state and pgnm are the shared paging state: state
 * decides in loadData whether a page replaces or extends mData, and pgnm advances only after a
 * page loads. Tapping a row opens WinningDetailActivity for that record.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.WinningRecordAdapter;
import com.brabelor.jphd.app.activity.user.bean.WinningRecordBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：中奖记录
 */
public class WinningRecordActivity extends BaseActivity {
	private XListView xlistview;
	private WinningRecordAdapter mAdapter;
	private List<WinningRecordBean> mData;
	/**
	 * Which kind of load is running (first, refresh or more). It is set before each loadData and
	 * passed to onComplete when the load ends.
	 */
	private int state;
	/**
	 * The next page number to request; it starts at 1 and goes up by one after each successful
	 * page.
	 */
	private int pgnm = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winning_record);
		initNav("中奖记录");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		xlistview.NoMoreVisible(false);
		xlistview.setPullLoadEnable(true);
		// 每次回到本页都从第一页重新加载（领奖详情里状态可能变了）
		state = AppConfig.ON_FIRST_REFRESH;
		pgnm = 1;
		initDatas();
	}

	@Override
	protected void initViews() {
		TextView tips1 = (TextView) findViewById(R.id.view_empty_txt_1);
		tips1.setText("还没有中奖记录哦");
		((TextView) findViewById(R.id.view_empty_txt_2)).setText("继续加油夺宝啊");
		goShopping();
		mData = new ArrayList<WinningRecordBean>();
		xlistview = (XListView) findViewById(R.id.xlistview);
		mAdapter = new WinningRecordAdapter(mData, mContext);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pgnm = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				loadData();
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = AppIntent.getWinningDetailActivity(mContext);
				// mData is read at position - 1, so list row positions are taken to be one ahead
				// of the data index.
				intent.putExtra("ID", mData.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		loadData();
	}

	private void loadData() {
		// No loading dialog is passed here; the list's refresh or load state is ended through
		// onComplete instead.
		AsyncHttpClientUtil.getInstance(mContext).LoadWinRecord(pgnm, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						Type listType = new TypeToken<List<WinningRecordBean>>() {
						}.getType();
						List<WinningRecordBean> temp = new Gson().fromJson(json.getString("data"), listType);
						// The first load and a refresh replace the list; only load-more appends to
						// it.
						if (state != AppConfig.ON_LOAD) {
							mData.clear();
						}
						mData.addAll(temp);
						// count is the server's total. With count "25", pages of 10 and 10 give 20
						// < 25, so load-more stays on. A third page of 5 makes 25, so the bottom
						// shows and load-more turns off.
						if (mData.size() < Integer.valueOf(json.getString("count"))) {
							xlistview.setPullLoadEnable(true);
						} else {
							xlistview.BottomVisible(true);
							xlistview.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						xlistview.setxListViewItemNum(mData.size());
						pgnm++;
					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						loginAgain();
						finish();
					} else {
						// On any other code, the bottom shows only when some rows are already
						// loaded.
						xlistview.BottomVisible(mData.size() > 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The finally block runs after success, any other code and a parse error
					// alike. So the list always leaves its loading state and the empty view
					// follows mData.
					onComplete(xlistview, state);
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
				}
			}

			@Override
			public void onFail(int errorNo, String strMsg) {
				super.onFail(errorNo, strMsg);
				onComplete(xlistview, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}
		});
	}
}
