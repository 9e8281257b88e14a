package com.brabelor.jphd.app.activity.bask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.bask.adapter.BaskListAdapter;
import com.brabelor.jphd.app.activity.bask.bean.BaskListBean;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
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
 * 晒单列表：全部晒单，或带 SHOP_SID 时某一商品的晒单
 */
public class BaskListActivity extends BaseActivity {

	private int state;
	private int pgnm = 1;
	private String sid;
	private LoadingDialog mLoadingDialog;
	private List<BaskListBean> mData;
	private BaskListAdapter mAdapter;
	private XListView xlistview;
	private boolean isMore = true;
	private LinearLayout layout_more;
	private RelativeLayout layout_car;
	private LinearLayout layout_home;
	private TextView tv_carNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bask_list);
		sid = getIntent().getStringExtra("SHOP_SID");
		initNav(0, "晒单分享");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		xlistview.BottomVisible22(false);
		xlistview.setPullLoadEnable(true);
		state = 0;
		pgnm = 1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		layout_more.setVisibility(View.GONE);
		isMore = true;
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		mData = new ArrayList<BaskListBean>();
		((TextView) findViewById(R.id.view_empty_txt_1)).setText("还没有晒单记录哦");
		goShopping();
		xlistview = (XListView) findViewById(R.id.xlistview);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);
		layout_car = (RelativeLayout) findViewById(R.id.layout_bask_list_car);
		layout_home = (LinearLayout) findViewById(R.id.layout_bask_list_home);
		tv_carNum = (TextView) findViewById(R.id.bask_list_car_num);
		if (SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) > 0) {
			tv_carNum.setVisibility(View.VISIBLE);
			tv_carNum.setText(SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) + "");
		} else {
			tv_carNum.setVisibility(View.GONE);
		}
		mAdapter = new BaskListAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = AppIntent.getBaskDetailsActivity(mContext);
				intent.putExtra("BASK_ID", mData.get(position - 1).getSd_id());
				startActivity(intent);
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1; // 下拉刷新
				pgnm = 1;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				initDatas();
			}

			@Override
			public void onLoadMore() {
				state = 2; // 上拉加载
				initDatas();
			}
		});
		mAdapter.setOnBaskListListener(new BaskListAdapter.OnBaskListListener() {
			@Override
			public void onPraise(int i) {
				if (MyApp.uid == null) {
					Intent intent = AppIntent.getLoginActivity(mContext);
					startActivity(intent);
				} else {
					doParise(mData.get(i).getSd_id(), i);
				}
			}

			@Override
			public void onComment(int i) {
				Intent intent = AppIntent.getBaskCommentActivity(mContext);
				intent.putExtra("SD_ID", mData.get(i).getSd_id());
				startActivity(intent);
			}
		});
		layout_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavCar();
			}
		});
		layout_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavHome();
			}
		});
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).loadBaskList(pgnm, sid, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					if (code == 200) {
						Type type = new TypeToken<List<BaskListBean>>() {
						}.getType();
						List<BaskListBean> temp = new Gson().fromJson(json.getString("data"), type);
						if (state != 2) {
							mData.clear();
						}
						mData.addAll(temp);
						pgnm++;
						String count = json.getString("count");
						if (!count.equals("")) {
							if (mData.size() < Integer.valueOf(count)) {
								xlistview.setPullLoadEnable(true);
							} else {
								xlistview.BottomVisible(true);
								xlistview.setPullLoadEnable(false);
							}
						}
					} else {
						xlistview.BottomVisible(mData.size() > 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					mAdapter.updata(mData);
					xlistview.setxListViewItemNum(mData.size());
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
					onComplete(xlistview, state);
				}
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				onComplete(xlistview, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}
		});
	}

	/**
	 * 点赞：成功且之前未点赞时显示小红心，点赞数加1
	 */
	private void doParise(String sd_id, final int i) {
		AsyncHttpClientUtil.getInstance(mContext).loadBaskParise(sd_id, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject response = new JSONObject(t);
					int code = response.getInt("code");
					if (code == 200) {
						final BaskListBean bean = mData.get(i);
						if (bean.getSd_type().equals("0")) {
							bean.setParise(true);
							bean.setZan_number(String.valueOf(Integer.parseInt(bean.getZan_number()) + 1));
							bean.setSd_type("1");
							mAdapter.doPariseVisible(mData);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									bean.setParise(false);
									mAdapter.doPariseVisible(mData);
								}
							}, 1000);
						}
					} else if (code == 302) {
						loginAgain();
					} else {
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void NavMoreBtn() {
		super.NavMoreBtn();
		layout_more.setVisibility(isMore ? View.VISIBLE : View.GONE);
		isMore = !isMore;
	}
}
