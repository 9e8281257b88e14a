package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.MyExchaneBean;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.util.List;

/**
 * 我的积分兑换记录adapter
 */
public class MyExchaneAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyExchaneBean> mData;

	public MyExchaneAdapter(Context mContext, List<MyExchaneBean> mData) {
		this.mContext = mContext;
		this.mData = mData;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_exchane_item, null);
		}
		MyExchaneBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.myExchane_time)).setText(TextUtils.isEmpty(bean.getTime()) ? "" : DateTimeUtil.getUnixLongDate(bean.getTime()));
		((TextView) convertView.findViewById(R.id.myExchane_type)).setText("积分兑换");
		((TextView) convertView.findViewById(R.id.myExchane_num)).setText("-" + bean.getNum() + "积分");
		((TextView) convertView.findViewById(R.id.myExchane_state)).setText("+" + bean.getMoney() + "元");
		return convertView;
	}
}
