/*
 * Shows a single-choice list of labels taken from a two-dimensional String array, highlighting one
 * row with a check mark and accent colour. setSelectPosition stores the chosen index and redraws.
 * getView then compares each position with it while rebinding recycled rows.
 */
package com.brabelor.jphd.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.util.ScreenUtil;

public class SortAdapter extends BaseAdapter {
	
	private Context mContext;
	private String[][] mData;
	private int Padding;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectPosition is called; an index
	 * outside the rows highlights none.
	 */
	private int selectPosition;
	
	public SortAdapter(Context context, String[][] data) {
		super();
		this.mContext = context;
		this.mData = data;
		Padding = ScreenUtil.getPixel(context, 10);
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_all_shop_sort_item, null);
			holder.sortTitle = (TextView) convertView.findViewById(R.id.tv_allShop_sortTitle);
			holder.sortDuigou = (TextView) convertView.findViewById(R.id.tv_allShop_sortDuigou);
			holder.sortBackgroud = (LinearLayout) convertView.findViewById(R.id.ll_allShop_sortBackgroud);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set selection state, text colour and check visibility, so a recycled view
		// never carries the previous row's look.
		if(selectPosition == position){
			holder.sortTitle.setSelected(true);
			holder.sortTitle.setTextColor(Color.parseColor("#FE9494"));
			holder.sortDuigou.setVisibility(View.VISIBLE);
		}else{
			holder.sortTitle.setSelected(false);
			holder.sortBackgroud.setBackgroundColor(Color.WHITE);
			holder.sortTitle.setTextColor(Color.parseColor("#424242"));
			holder.sortDuigou.setVisibility(View.GONE);
		}
		// Column 1 of each entry is the label, so every inner array needs at least two elements.
		holder.sortTitle.setText(mData[position][1]);
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView sortTitle;
		TextView sortDuigou;
		LinearLayout sortBackgroud;
	}
	
	/**
	 * Stores the new index and redraws so the old row loses its highlight and the new one gains
	 * it.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

}
