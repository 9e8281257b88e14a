/*
 * Shows the cart that is stored locally. It reads the stored CarBean entries, fetches their
 * details from the server by id, and pairs the results in doList into two parallel lists, mData
 * and mCarData, that share each index. Count changes coming back from the adapter go through
 * upNum, which clamps the value, saves the whole cart and recomputes the totals. Edit mode flips
 * per-row flags and swaps the bottom bars, and deleting removes the selected rows from both lists
 * and from storage. initDatas runs on every onResume, so the list is rebuilt each time the
 * fragment is shown.
 */
package com.brabelor.jphd.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.MainActivity;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.order.OrderActivity;
import com.brabelor.jphd.app.adapter.ListAdapter;
import com.brabelor.jphd.app.bean.CarBean;
import com.brabelor.jphd.app.bean.ListBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清单：本地清单（CAR_LIST）的商品，修改人次，编辑删除，结算
 */
public class ListFragment extends BaseFragment {

	private ListView listview;
	private View Nav_rightBtn, layout_YseShop, layout_NoShop, layout_jiesuan, layout_del;
	private TextView Nav_bianji, Nav_wancheng, tv_shopNum, tv_sumMoney, tv_delNum;
	private ImageView img_choose;
	private ListAdapter mAdapter;
	// 两个列表按下标一一对应，adapter 持有同一对象
	private List<ListBean> mData;
	private List<CarBean> mCarData;
	/**
	 * Also applied to newly loaded rows in doList, so a reload keeps the current mode.
	 */
	private boolean isBianji = false;// 编辑状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set here because initViews builds the adapter and reads preferences with it.
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setNavTitle("清单");
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次显示都重新读取清单
		initDatas();
	}

	@Override
	protected void initViews() {
		listview = (ListView) findViewById(R.id.listview);
		Nav_rightBtn = findViewById(R.id.Nav_rightBtn);
		Nav_bianji = (TextView) findViewById(R.id.Nav_bianji);
		Nav_wancheng = (TextView) findViewById(R.id.Nav_wancheng);
		layout_YseShop = findViewById(R.id.layout_YseShop);
		layout_NoShop = findViewById(R.id.layout_NoShop);
		layout_jiesuan = findViewById(R.id.layout_jiesuan);
		layout_del = findViewById(R.id.layout_del);
		tv_shopNum = (TextView) findViewById(R.id.fragment_list_shopNum);
		tv_sumMoney = (TextView) findViewById(R.id.fragment_list_sumMoney);
		tv_delNum = (TextView) findViewById(R.id.fragment_list_delNum);
		img_choose = (ImageView) findViewById(R.id.img_choose);

		mData = new ArrayList<ListBean>();
		mCarData = new ArrayList<CarBean>();
		mAdapter = new ListAdapter(mContext, mData, mCarData);
		listview.setAdapter(mAdapter);
		mAdapter.setOnListListener(new ListAdapter.OnListListener() {

			@Override
			public void onDowm(int position) {
				// Dropping below the minimum is undone by upNum; for example, state "10" with
				// count 10 gives 9, which is clamped back to 10.
				upNum(position, Integer.parseInt(mCarData.get(position).getNum()) - 1);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onUp(int position) {
				upNum(position, Integer.parseInt(mCarData.get(position).getNum()) + 1);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onView(int position) {
			}

			@Override
			public void onDel(int position, String isDel) {
				// The count is recomputed from every bean's isDel flag.
				doDelNum();
			}

			@Override
			public void onEditTextChanger(int position, String str) {
				// 清空时不处理，便于重新输入
				if (str.length() != 0) {
					// If the clamped value differs from the typed text, the row is redrawn to show
					// it. For example, with a limit of 5, typing "8" saves 5, and "05" is redrawn
					// as "5". Matching text is left alone so typing is not disturbed.
					int num = upNum(position, Integer.parseInt(str));
					if (!str.equals(String.valueOf(num))) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onLose(int position) {
				// 输入结束：清空的输入框显示回保存的人次；刚按下的另一行仍在输入，不清除 isUp
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onEditTextDone(int position) {
				mAdapter.isUp();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onUpCar(int position) {
				doCount();
			}
		});

		Nav_bianji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBianji(true);
			}
		});
		Nav_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBianji(false);
			}
		});
		// 全选 / 全不选
		findViewById(R.id.layout_addDel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If every row is already selected, all are cleared; otherwise all are selected.
				// For example, 2 of 3 selected gives 3 selected. An empty list compares 0 with 0
				// and writes nothing.
				String isDel = getDelNum() == mData.size() ? "0" : "1";
				for (ListBean bean : mData) {
					bean.setIsDel(isDel);
				}
				doDelNum();
				mAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.Btn_Del).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doDel();
			}
		});
		findViewById(R.id.Btn_Jiesuan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null uid is treated as not logged in, so the login screen is opened instead of
				// checkout.
				if (MyApp.uid == null) {
					Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(AppIntent.getLoginActivity(mContext));
				} else {
					Intent intent = AppIntent.getOrderActivity(mContext);
					// The order screen gets the stored entries with their counts as JSON, and the
					// ids separately as a comma list.
					intent.putExtra(OrderActivity.ORDER_INFO, new Gson().toJson(mCarData));
					intent.putExtra(OrderActivity.SHOP_ID_ARRAY, getShopId(mCarData));
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.fragment_list_goingShop).setOnClickListener(new View.OnClickListener() {

			// Switches MainActivity to its first fragment with changeFragment(0).
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).changeFragment(0);
			}
		});
	}

	@Override
	protected void initDatas() {
		List<CarBean> carList = readCar();
		// With nothing stored, no request is sent; both lists are emptied and the empty layout is
		// shown.
		if (carList.size() == 0) {
			mData.clear();
			mCarData.clear();
			doNoShop(true);
			return;
		}
		// Built without a loading dialog, so nothing is shown or dismissed for this request. A
		// non-success code only shows the server's msg, and unparsable JSON is only printed; in
		// both cases the current rows stay.
		AsyncHttpClientUtil.getInstance(mContext).LoadCarList(getShopId(carList), new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						Type type = new TypeToken<List<ListBean>>() {}.getType();
						List<ListBean> data = new Gson().fromJson(response.getString("data"), type);
						doList(data);
					} else {
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 按本地清单的顺序配对服务器返回的商品；服务器没有返回的商品从清单删除
	 */
	private void doList(List<ListBean> data) {
		// Storage is read again here instead of reusing the list from initDatas, so the result
		// follows what is stored when the response arrives.
		List<CarBean> carList = readCar();
		mData.clear();
		mCarData.clear();
		for (CarBean car : carList) {
			ListBean item = null;
			for (ListBean bean : data) {
				// The scan does not stop at a match, so if the server returns an id twice, the
				// last one wins.
				if (car.getId().equals(bean.getId())) {
					item = bean;
				}
			}
			// Example: stored [A, B, C] with a response of [C, A] gives rows [A, C] in stored
			// order, and B is deleted from storage.
			if (item == null) {
				SharedPreferencesUtil.deleteCar(mContext, car.getId());
			} else {
				item.setIsBianji(isBianji ? "1" : "0");
				item.setIsDel("0");
				mData.add(item);
				mCarData.add(car);
			}
		}
		((MainActivity) getActivity()).upCarnum();
		doNoShop(mData.size() == 0);
		doCount();
		doDelNum();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 人次限制在 [最少人次, 可购买人次] 内并保存，返回限制后的人次；可购买人次小于最少人次时以可购买人次为准
	 */
	private int upNum(int position, int num) {
		// state 为每次最少购买的人次（云购价，限购期数商品为整期人次）
		String state = mCarData.get(position).getState();
		// A null or empty state means a minimum of 1; any other value must be digits.
		int min = (state == null || state.equals("")) ? 1 : Integer.parseInt(state);
		ListBean bean = mData.get(position);
		int max;
		if (bean.getXiangou().equals("2")) {// 限购人次
			max = Integer.parseInt(bean.getXg_number());
		} else if (bean.getXiangou().equals("1") && bean.getXg_number().equals("0")) {// 限购期数已用完
			max = 0;
		} else {
			max = Integer.parseInt(bean.getShengyurenshu());
		}
		// Example: with min 10 and max 25, 30 becomes 25 and 3 becomes 10. With max 5 below min
		// 10, 3 becomes 10 and then 5, so the maximum wins.
		num = Math.min(Math.max(num, min), max);
		mCarData.get(position).setNum(String.valueOf(num));
		// The whole list is written back, so its order in storage follows the rows.
		SharedPreferencesUtil.upCar(mContext, mCarData);
		doCount();
		return num;
	}

	// 商品数和总金额（一人次一夺宝币）
	private void doCount() {
		int sum = 0;
		for (CarBean car : mCarData) {
			// Every count must be a digit string, or parseInt throws.
			sum += Integer.parseInt(car.getNum());
		}
		// The first figure is the number of entries, not the sum. For example, counts 3 and 5 show
		// "2" and "8夺宝币".
		tv_shopNum.setText(String.valueOf(mCarData.size()));
		tv_sumMoney.setText(sum + "夺宝币");
	}

	private void doBianji(boolean bianji) {
		isBianji = bianji;
		Nav_bianji.setVisibility(bianji ? View.GONE : View.VISIBLE);
		Nav_wancheng.setVisibility(bianji ? View.VISIBLE : View.GONE);
		layout_jiesuan.setVisibility(bianji ? View.GONE : View.VISIBLE);
		layout_del.setVisibility(bianji ? View.VISIBLE : View.GONE);
		for (ListBean bean : mData) {
			bean.setIsBianji(bianji ? "1" : "0");
			// Switching mode either way clears every selection, so the selected count drops to 0.
			bean.setIsDel("0");
		}
		doDelNum();
		mAdapter.notifyDataSetChanged();
	}

	private int getDelNum() {
		int num = 0;
		for (ListBean bean : mData) {
			// Expects isDel to be set on every bean, which doList does for each row it adds.
			if (bean.getIsDel().equals("1")) {
				num++;
			}
		}
		return num;
	}

	private void doDelNum() {
		int num = getDelNum();
		tv_delNum.setText(String.valueOf(num));
		// The all-selected icon needs at least one row, so an empty list shows it unselected.
		img_choose.setBackgroundResource(num > 0 && num == mData.size() ? R.drawable.recharge_choose
				: R.drawable.recharge_no_choose);
	}

	// 删除选中的商品
	private void doDel() {
		// Walks from the end so that removing index i does not shift the indexes still to be
		// checked. The same index is removed from both lists to keep them paired.
		for (int i = mData.size() - 1; i >= 0; i--) {
			if (mData.get(i).getIsDel().equals("1")) {
				SharedPreferencesUtil.deleteCar(mContext, mCarData.get(i).getId());
				mData.remove(i);
				mCarData.remove(i);
			}
		}
		((MainActivity) getActivity()).upCarnum();
		if (mData.size() == 0) {
			doNoShop(true);
		}
		doCount();
		doDelNum();
		mAdapter.notifyDataSetChanged();
	}

	// 清单为空时显示“去购物”
	private void doNoShop(boolean isNoShop) {
		// Leaving edit mode first restores the checkout bar and clears the edit flags before the
		// empty layout takes over.
		if (isNoShop && isBianji) {
			doBianji(false);
		}
		layout_NoShop.setVisibility(isNoShop ? View.VISIBLE : View.GONE);
		layout_YseShop.setVisibility(isNoShop ? View.GONE : View.VISIBLE);
		// Hides the right navigation button, since there is nothing to edit in an empty cart.
		Nav_rightBtn.setVisibility(isNoShop ? View.GONE : View.VISIBLE);
	}

	private List<CarBean> readCar() {
		String data = SharedPreferencesUtil.readCar(mContext, SharedPreferencesUtil.CAR_LIST);
		List<CarBean> carList = null;
		// Both null and empty text give an empty list, and so does JSON that Gson parses to null,
		// so callers never get null.
		if (data != null && !data.equals("")) {
			Type type = new TypeToken<List<CarBean>>() {}.getType();
			carList = new Gson().fromJson(data, type);
		}
		return carList == null ? new ArrayList<CarBean>() : carList;
	}

	// 商品 id，逗号分隔
	private String getShopId(List<CarBean> carList) {
		// Example: ids A, B and C give "A,B,C"; an empty list gives "".
		StringBuilder ids = new StringBuilder();
		for (CarBean car : carList) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(car.getId());
		}
		return ids.toString();
	}
}
