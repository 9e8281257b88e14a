/*
 * Lists categories by name and marks the row at selectPosition with red text and a visible check
 * mark. Every other row gets grey text and no check.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.AllShopCateBean;

import java.util.List;

/**
 * 分类下拉列表，选中项红字加对勾
 */
public class CateAdapter extends SimpleListAdapter<AllShopCateBean> {

	/**
	 * Defaults to 0, so the first row is highlighted before setSelectPosition is ever called.
	 */
	private int selectPosition;

	public CateAdapter(Context context, List<AllShopCateBean> data) {
		super(context, data, R.layout.adapter_all_shop_cate_item);
	}

	@Override
	protected void bindView(View view, AllShopCateBean bean, int position) {
		TextView cateTitle = (TextView) view.findViewById(R.id.tv_allShop_sortTitle);
		cateTitle.setTextColor(Color.parseColor(selectPosition == position ? "#FE9494" : "#424242"));
		view.findViewById(R.id.tv_allShop_sortDuigou).setVisibility(selectPosition == position ? View.VISIBLE : View.GONE);
		cateTitle.setText(bean.getName());
	}

	public void setSelectPosition(int selectPosition) {
		// Redraws all rows so the previously selected one loses its highlight.
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}
}
