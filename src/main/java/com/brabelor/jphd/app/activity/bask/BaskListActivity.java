/*
 * Shows a paged list of bask posts, either all of them or only those for the product named by the
 * "SHOP_SID" extra, with like and comment actions on each row. Loading comes from
 * BaskPageActivity: onResume empties the list and calls firstLoad every time the page is shown,
 * and initDatas passes each page to addPage. A row tap opens the detail page, the heart either
 * opens login or sends a like through BaskPariseCallback, and the comment button opens the comment
 * page. The nav more button toggles layout_more, and the cart and home buttons call NavCar and
 * NavHome.
 */
package com.brabelor.jphd.app.activity.bask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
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

import java.util.List;

/**
 * 晒单列表：全部晒单，或带 SHOP_SID 时某一商品的晒单
 */
public class BaskListActivity extends BaskPageActivity<BaskListBean> {

	private String sid;
	private LoadingDialog mLoadingDialog;
	private BaskListAdapter mAdapter;
	/**
	 * True when the next NavMoreBtn press should show layout_more; onResume sets it back to true
	 * and hides the menu.
	 */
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
		// Clearing before firstLoad means that coming back from the detail or comment page fetches
		// fresh counts instead of keeping old rows.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		layout_more.setVisibility(View.GONE);
		isMore = true;
		firstLoad();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		((TextView) findViewById(R.id.view_empty_txt_1)).setText("还没有晒单记录哦");
		goShopping();
		xlistview = (XListView) findViewById(R.id.xlistview);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);
		layout_car = (RelativeLayout) findViewById(R.id.layout_bask_list_car);
		layout_home = (LinearLayout) findViewById(R.id.layout_bask_list_home);
		tv_carNum = (TextView) findViewById(R.id.bask_list_car_num);
		// The cart badge appears only for a positive CAR_NUM in preferences; a 0 or missing value
		// hides it. It is read only here, in onCreate.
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
				// The click position is one ahead of mData, so position 1 maps to mData.get(0).
				intent.putExtra("BASK_ID", mData.get(position - 1).getSd_id());
				startActivity(intent);
			}
		});
		setPageListener();
		mAdapter.setOnBaskListListener(new BaskListAdapter.OnBaskListListener() {
			@Override
			public void onPraise(int i) {
				if (MyApp.uid == null) {
					Intent intent = AppIntent.getLoginActivity(mContext);
					startActivity(intent);
				} else {
					// Row buttons report the position bindView received, which is already an index
					// into mData, unlike the item click above.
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
				// true lets the bottom marker show even when the whole result is empty.
				addPage(s, new TypeToken<List<BaskListBean>>() {
				}.getType(), true, mAdapter);
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				onComplete(xlistview, state);
				// Unlike the comment page, a failed load here also updates the empty view from
				// what mData holds now.
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}
		});
	}

	/**
	 * 点赞：成功且之前未点赞时显示小红心，点赞数加1
	 */
	private void doParise(String sd_id, final int i) {
		AsyncHttpClientUtil.getInstance(mContext).loadBaskParise(sd_id, new BaskPariseCallback(mContext) {
			@Override
			BaskListBean getBask() {
				// The row is looked up by index when the response arrives, and its like count and
				// sd_type are then changed in place.
				return mData.get(i);
			}

			@Override
			void setPariseVisible(BaskListBean bean, boolean visible) {
				// The parise flag drives the heart in BaskListAdapter.bindView: it is set true,
				// then false one second later.
				bean.setParise(visible);
				mAdapter.doPariseVisible(mData);
			}

			@Override
			void onLoginAgain() {
				loginAgain();
			}
		});
	}

	@Override
	protected void onPageRefresh() {
		// Runs before the page-1 request on pull-down, so the old rows are gone while the request
		// loads.
		mData.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void NavMoreBtn() {
		super.NavMoreBtn();
		// Example: the first press shows layout_more and sets isMore to false, and the second
		// press hides it and sets isMore back to true.
		layout_more.setVisibility(isMore ? View.VISIBLE : View.GONE);
		isMore = !isMore;
	}
}
