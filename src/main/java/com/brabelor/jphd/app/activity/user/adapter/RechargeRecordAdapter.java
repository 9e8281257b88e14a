/*
 * Shows each recharge record as one row with the payment method name, the formatted time (blank
 * when the time is empty) and the amount prefixed with "+" and suffixed with 元. For example, money
 * "50" shows as +50元.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.RechargeRecordBean;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.util.List;

/**
 * 充值记录adapter
 */
public class RechargeRecordAdapter extends SimpleListAdapter<RechargeRecordBean> {

	public RechargeRecordAdapter(Context mContext, List<RechargeRecordBean> mData) {
		super(mContext, mData, R.layout.view_recharge_record);
	}

	@Override
	protected void bindView(View convertView, RechargeRecordBean bean, int position) {
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getPay_name());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(TextUtils.isEmpty(bean.getTime()) ? "" : DateTimeUtil.getUnixLongDate(bean.getTime()));
		((TextView) convertView.findViewById(R.id.tv_balance)).setText("+" + bean.getMoney() + "元");
	}
}
