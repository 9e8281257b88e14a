/*
 * Paged product list for a search term, built as a template. onCreate calls initContent, initViews
 * and initDatas in that order. Subclasses override initContent for layout, title and itemIds, and
 * request for the network call. loadList asks for page pgnm; a successful answer appends to mData,
 * advances pgnm, and turns pull-up loading on or off by comparing the loaded count with the server
 * total "count". Pull-down resets to page 1 and clears the list, and state tells onComplete which
 * gesture to finish.
 */
package com.brabelor.jphd.app.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.IProductListBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果列表界面：按 SEARCH_INFO 分页搜索商品；ClassifyListActivity 只换掉布局、标题与请求
 */
public class SearchResultListActivity extends BaseActivity {

	private XListView xlistview;
	private SearchListAdapter mAdapter;
	private List<IProductListBean> mData;
	private LoadingDialog mLoadingDialog;
	private String search;
	/**
	 * Next page to request, starting at 1. It is raised only after a successful page, so a failed
	 * page is requested again on the next pull-up.
	 */
	private int pgnm = 1;
	/**
	 * Set by the list listener before each load and read when the answer arrives. It stays 0 for
	 * the first load from initDatas.
	 */
	private int state; // 1：下拉刷新，2：上拉加载
	/** 列表项布局，及其中的 标记、图片、标题、总需、剩余、进度条、加入清单 */
	protected int[] itemIds = {R.layout.search_list_item, R.id.search_list_item_mark, R.id.search_list_item_img,
			R.id.search_list_item_title, R.id.search_list_item_sum, R.id.search_list_item_lack,
			R.id.search_list_item_progressbar, R.id.search_list_item_addlist};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
		initViews();
		initDatas();
	}

	/**
	 * 布局、标题和请求参数
	 */
	protected void initContent() {
		setContentView(R.layout.activity_search_result_list);
		search = getIntent().getStringExtra("SEARCH_INFO");
		initNav("搜索结果");
		((TextView) findViewById(R.id.search_list_info)).setText("搜索“" + search + "”的结果");
	}

	/**
	 * 请求第 pgnm 页
	 */
	protected void request(int pgnm, DefaultAsyncCallback callback) {
		AsyncHttpClientUtil.getInstance(mContext).loadSearchList(search, pgnm, callback);
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();

		mData = new ArrayList<IProductListBean>();
		xlistview = (XListView) findViewById(R.id.xlistview);
		mAdapter = new SearchListAdapter();
		xlistview.setAdapter(mAdapter);
		// Enabled before the first answer; loadList then switches it according to the server
		// count.
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				// Page reset and list cleared before the request, so the fresh first page replaces
				// old rows instead of being added after them.
				pgnm = 1;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				loadList();
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				// Keeps pgnm as it is. After pages 1 and 2 have loaded, pgnm is already 3.
				loadList();
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = AppIntent.getShopDetailsActivity(mContext);
				// Click positions run one ahead of mData here, so the first product is at position
				// 1 and reads mData.get(0).
				intent.putExtra("SHOP_ID", mData.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		loadList();
	}

	private void loadList() {
		request(pgnm, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject response = new JSONObject(json);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						Type type = new TypeToken<List<IProductListBean>>() {}.getType();
						List<IProductListBean> list = new Gson().fromJson(response.getString("data"), type);
						mData.addAll(list);
						// 已加载数小于总数时可继续上拉加载
						if (mData.size() < Integer.valueOf(response.getString("count"))) {
							xlistview.NoMoreVisible(false);
							xlistview.setPullLoadEnable(true);
						} else {
							xlistview.BottomVisible(true);
							xlistview.setPullLoadEnable(false);
						}
						// Gives XListView the current number of loaded items.
						xlistview.setxListViewItemNum(mData.size());
						mAdapter.notifyDataSetChanged();
						++pgnm;
					} else if (mData.size() > 0) {
						xlistview.BottomVisible(true);
						xlistview.setPullLoadEnable(false);
					}
					// With nothing loaded, both the footer and pull-up are turned off, and the
					// empty view below is shown instead.
					if (mData.size() <= 0) {
						xlistview.BottomVisible(false);
						xlistview.setPullLoadEnable(false);
					}
					toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() <= 0);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so the refresh or load indicator is finished even when
					// parsing throws.
					onComplete(xlistview, state);
				}
			}

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				// The failure path finishes the same indicator, so the list never stays stuck in a
				// loading state.
				onComplete(xlistview, state);
			}
		});
	}

	/**
	 * 加入清单，与全部商品列表相同：限购商品买下全部人次，其余按最少购买数
	 */
	private void addCar(IProductListBean bean) {
		// For xiangou "1", zongrenshu is passed in both value slots. Otherwise minNumber and
		// yunjiage are passed.
		if (bean.getXiangou().equals("1")) {
			SharedPreferencesUtil.writeCar(mContext, bean.getId(), bean.getZongrenshu(), bean.getZongrenshu());
		} else {
			SharedPreferencesUtil.writeCar(mContext, bean.getId(), bean.getMinNumber(), bean.getYunjiage());
		}
		Toast.makeText(mContext, "已加入清单", Toast.LENGTH_SHORT).show();
	}

	private class SearchListAdapter extends BaseAdapter {
		/**
		 * One shared set of options for every row: placeholder while loading, exact scaling,
		 * RGB_565, and memory plus disk caching.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(itemIds[0], null);
			}
			final IProductListBean bean = mData.get(position);
			ImageView mark = (ImageView) convertView.findViewById(itemIds[1]);
			// Any xiangou other than "0" gets the mark. Setting a transparent background clears a
			// mark left on a recycled row.
			if (!bean.getXiangou().equals("0")) {
				mark.setBackgroundResource(R.drawable.icon_mark2);
			} else {
				mark.setBackgroundColor(Color.parseColor("#00000000"));
			}
			ImageLoader.getInstance().displayImage(bean.getThumb(), (ImageView) convertView.findViewById(itemIds[2]), options);
			((TextView) convertView.findViewById(itemIds[3])).setText("(第" + bean.getQishu() + "期)" + bean.getTitle());
			// Counts arrive as strings and are parsed here. With total 100 and 37 joined, the row
			// shows 63 remaining and the bar 37 of 100.
			int sum = Integer.valueOf(bean.getZongrenshu());
			int canyu = Integer.valueOf(bean.getCanyurenshu());
			((TextView) convertView.findViewById(itemIds[4])).setText("总需" + sum + "人次");
			((TextView) convertView.findViewById(itemIds[5])).setText("剩余" + (sum - canyu));
			ProgressBar pb = (ProgressBar) convertView.findViewById(itemIds[6]);
			pb.setMax(sum);
			pb.setProgress(canyu);
			// A new listener is set on each bind, so a recycled row's button adds the bean
			// currently shown, not the one the row was first built for.
			convertView.findViewById(itemIds[7]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addCar(bean);
				}
			});
			return convertView;
		}
	}
}
