/*
 * Search screen where the user either types a keyword or taps a hot keyword in a grid. Both paths
 * go through doSearch, which rejects empty input and opens the result list with the keyword as
 * SEARCH_INFO. initViews wires the back, clear and search buttons and the grid. initDatas then
 * loads the hot keywords into mHotData and refreshes HotAdapter, so the grid stays empty until
 * that answer arrives.
 */
package com.brabelor.jphd.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面：输入关键字或点热门搜索，打开搜索结果列表
 */
public class SearchActivity extends BaseActivity {

	private EditText search_info;
	/**
	 * Hot keywords in grid order. The grid's click position indexes this list directly, with no
	 * header offset.
	 */
	private List<String> mHotData;
	private HotAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftNavBack();
			}
		});
		search_info = (EditText) findViewById(R.id.search_info);
		findViewById(R.id.search_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_info.setText("");
			}
		});
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty in doSearch.
				doSearch(search_info.getText().toString().trim());
			}
		});

		mHotData = new ArrayList<String>();
		mAdapter = new HotAdapter();
		GridView hotList = (GridView) findViewById(R.id.search_hot_list);
		hotList.setAdapter(mAdapter);
		hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doSearch(mHotData.get(position));
			}
		});
	}

	@Override
	protected void initDatas() {
		// No loading dialog is passed here, so the screen stays usable while the hot keywords
		// load.
		AsyncHttpClientUtil.getInstance(mContext).loadHotSearch(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject response = new JSONObject(json);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						Type type = new TypeToken<List<String>>() {}.getType();
						List<String> data = new Gson().fromJson(response.getString("data"), type);
						// Clear then addAll replaces the previous keywords rather than appending
						// to them.
						mHotData.clear();
						mHotData.addAll(data);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void doSearch(String info) {
		// After trimming, input such as "   " has length 0, so it gets the toast and no screen
		// opens.
		if (info.length() <= 0) {
			Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Hides the soft keyboard before the result screen opens.
		collapseSoftInputMethod(search_info);
		Intent intent = AppIntent.getSearchResultListActivity(mContext);
		intent.putExtra("SEARCH_INFO", info);
		startActivity(intent);
	}

	private class HotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHotData.size();
		}

		@Override
		public Object getItem(int position) {
			return mHotData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_hot_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.search_hot_item_name);
			name.setText(mHotData.get(position));
			return convertView;
		}
	}
}
