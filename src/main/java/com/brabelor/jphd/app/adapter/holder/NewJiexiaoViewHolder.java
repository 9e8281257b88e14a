/*
 * Drives a two-column product grid and its header on the home page. The grid adapter shares this
 * holder's mData list, so updateData refills that list and notifies the adapter, and it also shows
 * the section only when the list has entries. Grid taps report kind 2 with the position, and
 * header taps report kind 1 with index 0.
 */
package com.brabelor.jphd.app.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.HomeNewShopCateAdapter;
import com.brabelor.jphd.app.bean.HomeShopBean;
import com.brabelor.jphd.app.widget.autogridview.AutoGridView;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页新品上市和最新揭晓显示
 */
public class NewJiexiaoViewHolder extends HomeViewHolder {
	
	public List<HomeShopBean> mData = new ArrayList<HomeShopBean>(); 

	private HomeNewShopCateAdapter nsCateAdapter;
	private LinearLayout layout_newJiexiao;
	
	public NewJiexiaoViewHolder(View v) {
		super(v);
		this.layout_newJiexiao = (LinearLayout) v.findViewById(R.id.layout_newJiexiao);
		// mData is still the new empty list here, so the section always starts out GONE until
		// updateData brings at least one entry.
		if (mData.size() > 0) {
			layout_newJiexiao.setVisibility(View.VISIBLE);
		}else {
			layout_newJiexiao.setVisibility(View.GONE);
		}
		AutoGridView gridView = (AutoGridView) v.findViewById(R.id.gridview);
		gridView.setNumColumns(2);
		gridView.setCacheColorHint(android.R.color.transparent);
		gridView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mListener != null) {
					mListener.onNewJiexiaoShop(2, position);
				}
				
			}
		});
		
		LinearLayout layout_newshop = (LinearLayout) v.findViewById(R.id.layout_newshop);
		layout_newshop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNewJiexiaoShop(1, 0);
				}
				
			}
		});
		// Binding mData itself, not a copy, lets updateData's clear/addAll plus
		// notifyDataSetChanged reach the grid.
		nsCateAdapter = new HomeNewShopCateAdapter(mContext, mData);
		gridView.setAdapter(nsCateAdapter);
	}

	@Override
	public View getView() {

		return super.getView();
	}
	
	public void updateData(List<HomeShopBean> mList) {
		mData.clear();
		mData.addAll(mList);
		nsCateAdapter.notifyDataSetChanged();
		if (mData.size() > 0) {
			layout_newJiexiao.setVisibility(View.VISIBLE);
		}else {
			layout_newJiexiao.setVisibility(View.GONE);
		}
	}

}
