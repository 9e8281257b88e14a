/*
 * Base class for paged bask lists: subclasses set xlistview, implement initDatas to request page
 * pgnm, and pass each response to addPage. firstLoad and the pull listeners set state and pgnm
 * before calling initDatas, and addPage reads state to decide whether to replace or append rows.
 */
package com.brabelor.jphd.app.activity.bask;

import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单列表与晒单评论共用：分页加载的上下拉列表
 */
public abstract class BaskPageActivity<T> extends BaseActivity {

	protected int state; // 0 首次加载，1 下拉刷新，2 上拉加载
	/**
	 * The next page to request: addPage increments it after each successful page, and firstLoad or
	 * a pull-down resets it to 1.
	 */
	protected int pgnm = 1;
	protected XListView xlistview;
	protected List<T> mData = new ArrayList<T>();

	/**
	 * 从第一页加载
	 */
	protected void firstLoad() {
		state = AppConfig.ON_FIRST_REFRESH;
		pgnm = 1;
		xlistview.NoMoreVisible(false);
		xlistview.setPullLoadEnable(true);
		initDatas();
	}

	/**
	 * 下拉刷新从第一页重新加载，上拉加载下一页
	 */
	protected void setPageListener() {
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH; // 下拉刷新
				pgnm = 1;
				onPageRefresh();
				initDatas();
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD; // 上拉加载
				initDatas();
			}
		});
	}

	/**
	 * 下拉刷新开始加载前调用
	 */
	protected void onPageRefresh() {
	}

	/**
	 * 一页返回：成功时并入mData（上拉加载以外先清空），页码加1，已全部加载时关闭上拉并显示底部
	 * （bottomWhenEmpty为false时空列表不显示）；最后刷新列表、空view与上下拉状态
	 */
	protected void addPage(String s, Type type, boolean bottomWhenEmpty, BaseAdapter adapter) {
		try {
			JSONObject json = new JSONObject(s);
			if (json.getInt("code") == AppCode.CODE_SUCCESS) {
				List<T> temp = new Gson().fromJson(json.getString("data"), type);
				// Any state other than load-more replaces the list, so a refresh never duplicates
				// rows.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(temp);
				pgnm++;
				String count = json.getString("count");
				if (!count.equals("")) {
					// Example: with count "12" and 10 rows loaded, load-more stays enabled and
					// pgnm becomes 2; after the next 2 rows the size reaches 12, so load-more is
					// turned off and the bottom marker is shown. An empty count skips this check.
					if (mData.size() < Integer.valueOf(count)) {
						xlistview.setPullLoadEnable(true);
					} else {
						xlistview.BottomVisible(bottomWhenEmpty || mData.size() > 0);
						xlistview.setPullLoadEnable(false);
					}
				}
			} else {
				xlistview.BottomVisible(mData.size() > 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs even after a JSONException, so the adapter, the empty view and the pull state
			// are refreshed in every case.
			adapter.notifyDataSetChanged();
			xlistview.setxListViewItemNum(mData.size());
			AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			onComplete(xlistview, state);
		}
	}
}
