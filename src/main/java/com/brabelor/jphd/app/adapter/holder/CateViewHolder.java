/*
 * Treats the holder's root view as a four-column category grid. An adapter is bound to a list that
 * this holder owns. updateData swaps that list's contents in place and notifies the adapter. A tap
 * reports kind 0 and the item position to the listener.
 */
package com.brabelor.jphd.app.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.brabelor.jphd.app.adapter.HomeDtCateAdapter;
import com.brabelor.jphd.app.bean.CateBean;
import com.brabelor.jphd.app.widget.noscrollgridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CateViewHolder extends HomeViewHolder {

	public NoScrollGridView gridView;
	public HomeDtCateAdapter dtCateAdapter; // 夺宝分类适配器
	private List<CateBean> dtCateData = new ArrayList<CateBean>(); // 夺宝分类数据集
	public CateViewHolder(View view) {
		super(view);
		// The view passed in must itself be a NoScrollGridView, because the cast takes the root
		// view and does not search for a child.
		this.gridView = (NoScrollGridView)view;
        gridView.setNumColumns(4);
        gridView.setCacheColorHint(android.R.color.transparent);
        gridView.setBackgroundColor(Color.parseColor("#F1F1F1"));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (mListener != null) {
					mListener.onCate(0, position);
				}
				
			}
		});
        // The adapter gets the dtCateData object itself, so updateData's clear/addAll is what the
        // adapter shows after notifyDataSetChanged.
        dtCateAdapter = new HomeDtCateAdapter(mContext, dtCateData);
        gridView.setAdapter(dtCateAdapter);
	}
	public void updateData(List<CateBean> mData) {
		dtCateData.clear();
		dtCateData.addAll(mData);
        dtCateAdapter.notifyDataSetChanged();
	}
	@Override
	public View getView() {
		return super.getView();
	}

}
