/*
 * Shows the user's full record list in an XListView with pull-to-refresh and paging.
 * onActivityCreated builds the list, adapter and listeners once, and every onResume resets to page
 * 1 and reloads. loadData requests page pgnm, and doRes parses the list and the total count,
 * replaces or appends rows depending on state, keeps load-more on while fewer than the total are
 * held, and advances pgnm. state, pgnm and mData are shared by the listeners and callbacks, so
 * state and pgnm must be set before loadData is called.
 */
package com.brabelor.jphd.app.activity.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.IndianaRecordAllAdapter;
import com.brabelor.jphd.app.activity.user.bean.IndianaCountBean;
import com.brabelor.jphd.app.activity.user.bean.IndianaRecordBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.fragment.BaseFragment;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心夺宝纪录全部
 */

public class IndianaRecordAllFragment extends BaseFragment {
	private IndianaRecordAllAdapter mAdapter;
	private List<IndianaRecordBean> mData;
	private XListView xlistview;
	private Intent intent;

	private int weizhi;
	/**
	 * Request type sent with every list call; it is never changed here.
	 */
	private String type = "1";
	/**
	 * Next page to request: reset to 1 on first load and refresh, and advanced only after a
	 * successful response.
	 */
	private int pgnm;
	/**
	 * Which kind of load is in flight. doRes uses it to choose replace or append, and onComplete
	 * uses it to close the matching header or footer.
	 */
	private int state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_indiana_record_all, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the footer state left by the previous visit before reloading.
		xlistview.NoMoreVisible(false);
		xlistview.setPullLoadEnable(true);
		initDatas();
		firstLoad();
	}

	//第一次加载设置页码
	private void firstLoad() {
		pgnm = 1;
		state = AppConfig.ON_FIRST_REFRESH;
		// Clearing before the request means old rows never show beside page 1.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).IndianaList(type, pgnm, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRes(s);
				onComplete(xlistview, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				onComplete(xlistview, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Only the first refresh is delayed by one second before starting. Pull-to-refresh
				// and load-more start at once.
				if (state == AppConfig.ON_FIRST_REFRESH) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void doRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			int code = json.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				System.out.println("夺宝记录"+s);
				JSONObject res = json.getJSONObject("data");
				String data = res.getString("list");
				Type typeOfT = new TypeToken<List<IndianaRecordBean>>() {
				}.getType();
				List<IndianaRecordBean> temp = new Gson().fromJson(data, typeOfT);
				String countJson = res.getString("count");
				Type countType = new TypeToken<IndianaCountBean>() {
				}.getType();
				IndianaCountBean count = new Gson().fromJson(countJson, countType);
				// ON_LOAD appends the new page, and any other state replaces the list.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(temp);
				// Example: with all = "25", holding 20 rows keeps load-more on, and reaching 25
				// turns it off and shows the bottom footer. A value of all that is not numeric
				// makes Integer.valueOf throw.
				if (mData.size() < Integer.valueOf(count.getAll())) {
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.BottomVisible(true);
					xlistview.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
				xlistview.setxListViewItemNum(mData.size());
				// Because pgnm is advanced only here, a failed load-more asks for the same page
				// again.
				pgnm++;
			} else if (code == AppCode.CODE_AGAIN_LOGIN) {
				loginAgain();
			} else {
				// For any other code the footer shows only when rows are already listed.
				if (mData.size() > 0) {
					xlistview.BottomVisible(true);
				} else {
					xlistview.BottomVisible(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			TextView empty_txt1 = (TextView) findViewById(R.id.view_empty_txt_1);
			TextView empty_txt2 = (TextView) findViewById(R.id.view_empty_txt_2);
			empty_txt1.setText("还没有夺购记录哦");
			empty_txt2.setText("不如先去夺购试试看");
			AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
			goShopping();
		}
	}

	@Override
	protected void initViews() {
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are offset by one to match the header row at position 0. A
				// jiexiao_time of "0" opens the details screen, and anything else opens the result
				// screen.
				if(mData.get(position -1).getJiexiao_time().equals("0")){  //0 表示未揭晓
					intent = AppIntent.getShopDetailsActivity(mContext);
					intent.putExtra("SHOP_ID",mData.get(position - 1).getShopid());
					intent.putExtra("PRIZE_ID",mData.get(position - 1).getQ_uid());
					if (mData.get(position - 1).getXiangou().equals("1")){
						intent.putExtra("SHOP_TYPE", "2");
					}
					// This runs after the xiangou check, so a record with xiangou "1" and yunjiage
					// "10" ends up with SHOP_TYPE "1".
					if (mData.get(position - 1).getYunjiage().equals("10")){
						intent.putExtra("SHOP_TYPE", "1");
					}
					startActivity(intent);
				}else {
					intent = AppIntent.getShopResultActivity(mContext);
					intent.putExtra("SHOP_ID",mData.get(position - 1).getShopid());
					startActivity(intent);
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pgnm = 1;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				loadData();
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				loadData();
			}
		});
		// Created here, before any callback can run, because the listeners read mData only when
		// they are invoked.
		mData = new ArrayList<>();
		mAdapter = new IndianaRecordAllAdapter(mContext, mData);
		// Adapter callbacks pass list positions without the header offset used by item clicks.
		mAdapter.setOnIndianaRecordAllListener(new IndianaRecordAllAdapter.IndianaRecordAllListener() {
			@Override
			public void onLookMyNum(int position) {
				String id = mData.get(position).getShopid();
				Intent intent = AppIntent.getIndianaDetailsActivity(mContext);
				intent.putExtra("SHOP_ID",id);
				intent.putExtra("TA","0");
				startActivity(intent);
			}

            @Override
			public void onGetterInfo(int position) {  //中奖用户
				Intent intent = AppIntent.getUserCenterActivity(mContext);
				intent.putExtra("USER_ID", mData.get(position).getQ_uid());
				startActivity(intent);
			}

			@Override
			public void onAddTo(int position) {
				// Proceeds if the record is revealed, or if places remain. Example: unrevealed
				// with zongrenshu 100 and canyurenshu 100 gives 0, so nothing happens. With
				// canyurenshu 60 the difference is 40, so the item is added.
				if (!mData.get(position).getJiexiao_time().equals("0") || Integer.valueOf(mData.get(position).getZongrenshu()) - Integer.valueOf(mData.get(position).getCanyurenshu()) != 0) { 	//0 表示未揭晓
					// Limit "1" writes zongrenshu as both amounts. Every other value writes
					// yunjiage.
					if (mData.get(position).getXiangou().equals("1")) {
						SharedPreferencesUtil.writeCar(mContext, mData.get(position).getShopid(), mData.get(position).getZongrenshu(), mData.get(position).getZongrenshu());
					} else if (mData.get(position).getXiangou().equals("2")) {
						SharedPreferencesUtil.writeCar(mContext, mData.get(position).getShopid(), mData.get(position).getYunjiage(), mData.get(position).getYunjiage());
					} else {
						SharedPreferencesUtil.writeCar(mContext, mData.get(position).getShopid(), mData.get(position).getYunjiage(), mData.get(position).getYunjiage());
					}

					Intent intent = AppIntent.getMainActivity(mContext);  //加入购物车后跳转界面
					intent.putExtra("KEY_ACTION", 3);
					// CLEAR_TOP with SINGLE_TOP reuses an existing main activity and drops the
					// activities above it. KEY_ACTION 3 is passed along for it to handle.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
		xlistview.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {

	}
}
