package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.RechangeBean;

import java.util.List;

/**
 * 充值支付方式adapter
 */
public class RechargeAdapter extends BaseAdapter {
	private Context mContext;
	private List<RechangeBean> mData;

	public RechargeAdapter(Context mContext, List<RechangeBean> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	public void updata(List<RechangeBean> mData) {
		this.mData = mData;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_recharge_item, null);
		}
		RechangeBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.choose_name)).setText(bean.getPay_name());
		((ImageView) convertView.findViewById(R.id.choose_img)).setImageResource(bean.isChoose() ? R.drawable.recharge_choose : R.drawable.recharge_no_choose);
		return convertView;
	}
}
