/*
 * Reuses the search result list for one category. initContent swaps in its own layout, takes the
 * title from CATE_NAME and sets its own item view ids. request asks for a page of the category in
 * CATE_ID instead of a search term. The superclass onCreate calls initContent before initViews and
 * the first load, so cateid and itemIds are set before they are used.
 */
package com.brabelor.jphd.app.activity.home;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

/**
 * 商品分类列表界面：按 CATE_ID 分页列出该分类的商品，列表与搜索结果相同
 */
public class ClassifyListActivity extends SearchResultListActivity {

	private String cateid;

	@Override
	protected void initContent() {
		setContentView(R.layout.activity_classify_list);
		cateid = getIntent().getStringExtra("CATE_ID");
		initNav(getIntent().getStringExtra("CATE_NAME"));
		// Order must match how the superclass adapter indexes itemIds: layout, mark, image, title,
		// total, remaining, progress bar, add button.
		itemIds = new int[] {R.layout.classify_list_item, R.id.classify_list_item_img_mark, R.id.classify_list_item_img,
				R.id.classify_list_item_title, R.id.classify_list_item_sum, R.id.classify_list_item_lack,
				R.id.classify_list_item_progressbar, R.id.classify_list_item_addlist};
	}

	@Override
	protected void initViews() {
		super.initViews();
		goShopping();
	}

	@Override
	protected void request(int pgnm, DefaultAsyncCallback callback) {
		AsyncHttpClientUtil.getInstance(mContext).loadClassifyList(cateid, null, pgnm, callback);
	}
}
