/*
 * Lists the user's in-progress rounds, one page at a time, in a pull-to-refresh list. Each resume
 * restarts at page 1. loadData sends getType() and pgnm to the server, and doRes fills mData,
 * updates the load-more footer and advances pgnm. The shared state field tells the response
 * whether to replace or append rows. Row taps open the round's details or result screen. Adapter
 * callbacks open the purchase details, the winner's page, or add the round to the cart and jump to
 * the main screen. Subclasses change the type, layout, paging count and empty text through four
 * protected hooks.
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
 * 用户中心夺宝纪录进行中（与全部写法相同，只是 type 和分页的条数不同；已揭晓 IndianaRecordHadFragment 继承它，覆盖下面四个方法）
 */
public class IndianaRecordIngFragment extends BaseFragment {
	private IndianaRecordAllAdapter mAdapter;
	private List<IndianaRecordBean> mData;
	private XListView xlistview;
	private Intent intent;

	/**
	 * Next page to request. It is reset to 1 on first load and refresh, and advanced only after a
	 * successful response.
	 */
	private int pgnm;
	/**
	 * Kind of load in flight (first load, refresh or load more). It is read when the response
	 * arrives to decide whether existing rows are cleared.
	 */
	private int state;

	/**
	 * Value sent as the list type to the server; the revealed subclass returns "3".
	 */
	protected String getType() {
		return "2";
	}

	protected int getLayout() {
		return R.layout.fragment_indiana_record_ing;
	}

	/**
	 * Picks this tab's total from the count object returned with each page.
	 */
	protected String getCount(IndianaCountBean count) {
		return count.getJinxing();
	}

	protected String getEmptyText() {
		return "还没有进行中的夺购哦";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayout(), null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume resets the footer, re-enables load more and reloads from page 1. It depends
		// on initViews, called from onActivityCreated, having already set xlistview.
		xlistview.NoMoreVisible(false);
		xlistview.setPullLoadEnable(true);
		initDatas();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).IndianaList(getType(), pgnm, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRes(s);
				// Both success and failure finish the pull animation and then show the empty view
				// only if mData has no rows.
				onComplete(xlistview, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				onComplete(xlistview, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}
		});
	}

	private void doRes(String s) {
		try {
			JSONObject json = new JSONObject(s);
			int code = json.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				JSONObject res = json.getJSONObject("data");
				Type typeOfT = new TypeToken<List<IndianaRecordBean>>() {
				}.getType();
				List<IndianaRecordBean> temp = new Gson().fromJson(res.getString("list"), typeOfT);
				IndianaCountBean count = new Gson().fromJson(res.getString("count"), IndianaCountBean.class);
				// Only load more appends. A first load or refresh drops the old rows before adding
				// the new page.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(temp);
				// 这一页签的条数到了就不再加载更多
				if (mData.size() < Integer.valueOf(getCount(count))) {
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
			} else {
				// A non-success code other than re-login changes no data and shows the bottom
				// marker only when some rows are already loaded.
				xlistview.BottomVisible(mData.size() > 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.view_empty_txt_1)).setText(getEmptyText());
		((TextView) findViewById(R.id.view_empty_txt_2)).setText("不如先去夺购试试看");
		goShopping();
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's position counts one leading row ahead of the data, so the mData index
				// is position - 1. The adapter callbacks below get adapter positions and use them
				// directly.
				IndianaRecordBean bean = mData.get(position - 1);
				if (bean.getJiexiao_time().equals("0")) {  //0 表示未揭晓
					intent = AppIntent.getShopDetailsActivity(mContext);
					intent.putExtra("SHOP_ID", bean.getShopid());
					intent.putExtra("PRIZE_ID", bean.getQ_uid());
					// SHOP_TYPE is written in order, so when xiangou is "1" and yunjiage is "10",
					// the later "1" replaces "2".
					if (bean.getXiangou().equals("1")) {
						intent.putExtra("SHOP_TYPE", "2");
					}
					if (bean.getYunjiage().equals("10")) {
						intent.putExtra("SHOP_TYPE", "1");
					}
				} else {
					// Any reveal time other than "0" opens the result screen with just the round
					// id.
					intent = AppIntent.getShopResultActivity(mContext);
					intent.putExtra("SHOP_ID", bean.getShopid());
				}
				startActivity(intent);
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				// A pull-down restarts paging at page 1.
				pgnm = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				// pgnm already points past the last loaded page, so it is left unchanged here.
				state = AppConfig.ON_LOAD;
				loadData();
			}
		});
		// The adapter holds this same list object, so rows added in doRes appear after
		// notifyDataSetChanged without handing the adapter a new list.
		mData = new ArrayList<>();
		mAdapter = new IndianaRecordAllAdapter(mContext, mData);
		mAdapter.setOnIndianaRecordAllListener(new IndianaRecordAllAdapter.IndianaRecordAllListener() {
			@Override
			public void onLookMyNum(int position) {
				Intent intent = AppIntent.getIndianaDetailsActivity(mContext);
				intent.putExtra("SHOP_ID", mData.get(position).getShopid());
				intent.putExtra("TA", "0");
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
				IndianaRecordBean bean = mData.get(position);
				// 已揭晓的再次购买，未揭晓的还有剩余才能追加
				if (!bean.getJiexiao_time().equals("0") || Integer.valueOf(bean.getZongrenshu()) - Integer.valueOf(bean.getCanyurenshu()) != 0) {
					if (bean.getXiangou().equals("1")) {
						// Purchase-limited rounds pass the total count for both values; all others
						// pass yunjiage for both.
						SharedPreferencesUtil.writeCar(mContext, bean.getShopid(), bean.getZongrenshu(), bean.getZongrenshu());
					} else {
						SharedPreferencesUtil.writeCar(mContext, bean.getShopid(), bean.getYunjiage(), bean.getYunjiage());
					}
					Intent intent = AppIntent.getMainActivity(mContext);  //加入购物车后跳转界面
					intent.putExtra("KEY_ACTION", 3);
					// CLEAR_TOP with SINGLE_TOP closes screens above an existing main activity and
					// hands it this intent instead of creating a new one.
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
		// Sets up a first load of page 1; the response will therefore replace any rows already
		// shown.
		pgnm = 1;
		state = AppConfig.ON_FIRST_REFRESH;
		loadData();
	}
}
