package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.AllShopCateBean;

import java.util.List;

/**
 * 分类下拉列表，选中项红字加对勾
 */
public class CateAdapter extends BaseAdapter {

	private Context mContext;
	private List<AllShopCateBean> mData;
	private int selectPosition;

	public CateAdapter(Context context, List<AllShopCateBean> data) {
		super();
		this.mContext = context;
		this.mData = data;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_all_shop_cate_item, null);
			holder.cateTitle = (TextView) convertView.findViewById(R.id.tv_allShop_sortTitle);
			holder.cateDuigou = (TextView) convertView.findViewById(R.id.tv_allShop_sortDuigou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (selectPosition == position) {
			holder.cateTitle.setTextColor(Color.parseColor("#FE9494"));
			holder.cateDuigou.setVisibility(View.VISIBLE);
		} else {
			holder.cateTitle.setTextColor(Color.parseColor("#424242"));
			holder.cateDuigou.setVisibility(View.GONE);
		}
		holder.cateTitle.setText(mData.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView cateTitle;
		TextView cateDuigou;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	public void updata(List<AllShopCateBean> data) {
		this.mData = data;
		notifyDataSetChanged();
	}
}
