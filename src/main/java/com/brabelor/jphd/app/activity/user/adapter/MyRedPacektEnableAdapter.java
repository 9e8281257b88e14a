package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.MyRedPacketBean;

import java.util.List;

/**
 * 我的红包adapter（可使用与已使用/过期两个列表共用）
 */
public class MyRedPacektEnableAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyRedPacketBean> mData;

	public MyRedPacektEnableAdapter(Context mContext, List<MyRedPacketBean> mData) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_my_red_packet_enable, null);
		}
		MyRedPacketBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_balance)).setText("¥" + bean.getType_money());
		String explain = bean.getType_name() + "\n有效期至：" + bean.getUse_end_date();
		ImageView iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
		if ("2".equals(bean.getStatus())) {
			iv_status.setVisibility(View.VISIBLE);
			iv_status.setImageResource(R.drawable.redbag_used);
			explain += "\n已使用";
		} else if ("3".equals(bean.getStatus())) {
			iv_status.setVisibility(View.VISIBLE);
			iv_status.setImageResource(R.drawable.redbag_past);
			explain += "\n已过期";
		} else {
			iv_status.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_explain)).setText(explain);
		return convertView;
	}
}
