package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.RechargeRecordBean;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.util.List;

/**
 * 充值记录adapter
 */
public class RechargeRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<RechargeRecordBean> mData;

	public RechargeRecordAdapter(Context mContext, List<RechargeRecordBean> mData) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recharge_record, null);
		}
		RechargeRecordBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getPay_name());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(TextUtils.isEmpty(bean.getTime()) ? "" : DateTimeUtil.getUnixLongDate(bean.getTime()));
		((TextView) convertView.findViewById(R.id.tv_balance)).setText("+" + bean.getMoney() + "元");
		return convertView;
	}
}
