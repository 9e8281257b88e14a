/*
 * Shows a category list whose first row is a fixed "all goods" entry, followed by categories
 * fetched from the server, and opens the category goods list for the tapped row. onCreate builds
 * the views and an empty list, then initDatas requests the categories. The callback fills
 * mCateData and refreshes ClassifyAdapter. The adapter and the click handler both shift by one, so
 * any row n above zero maps to mCateData index n-1. Tapping the search bar at the top opens the
 * search screen.
 */
package com.brabelor.jphd.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.AllShopCateBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类界面：第一项为全部商品，其后为各分类，点击打开该分类的商品列表
 */
public class ClassifyActivity extends BaseActivity {

	/**
	 * Server categories minus any entry whose cateid is "0". The list shows these one row lower,
	 * because row 0 is the fixed entry.
	 */
	private List<AllShopCateBean> mCateData;
	private ClassifyAdapter mAdapter;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		initNav("商品分类");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// Shown before the request starts and handed to the request callback in initDatas.
		mLoadingDialog.show();
		findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getSearchActivity(mContext));
			}
		});
		mCateData = new ArrayList<AllShopCateBean>();
		mAdapter = new ClassifyAdapter();
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = AppIntent.getClassifyListActivity(mContext);
				// Row 0 sends CATE_ID "0" with a fixed name. Any other row reads the bean one
				// index lower: for example, position 3 uses mCateData.get(2).
				if (position == 0) {
					intent.putExtra("CATE_ID", "0");
					intent.putExtra("CATE_NAME", "全部商品");
				} else {
					intent.putExtra("CATE_ID", mCateData.get(position - 1).getCateid());
					intent.putExtra("CATE_NAME", mCateData.get(position - 1).getName());
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).loadClassify(new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject response = new JSONObject(json);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						Type type = new TypeToken<List<AllShopCateBean>>() {}.getType();
						List<AllShopCateBean> data = new Gson().fromJson(response.getString("data"), type);
						// Clearing first means a repeated response replaces the rows instead of
						// duplicating them.
						mCateData.clear();
						for (AllShopCateBean bean : data) {
							// 全部商品已是第一项
							if (!bean.getCateid().equals("0")) {
								mCateData.add(bean);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class ClassifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the fixed first entry. With 5 categories the list has 6 rows, and
			// with none it still has the single "all goods" row.
			return mCateData.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a bean; nothing here reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled rows apart, so getView never receives a first-row
			// layout for a category row or the reverse. Without this, findViewById on the wrong
			// layout would return null.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.view_classify_item_first, null);
				}
				((TextView) convertView.findViewById(R.id.classify_item_first_title)).setText("全部商品");
				return convertView;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_classify_item, null);
			}
			((TextView) convertView.findViewById(R.id.classify_item_title)).setText(mCateData.get(position - 1).getName());
			return convertView;
		}
	}
}
