/*
 * Shows each points-exchange record as one row with its formatted time, the fixed label 积分兑换, the
 * points spent prefixed with "-" and the money gained prefixed with "+". For example, num "500"
 * and money "5" show as -500积分 and +5元. Child views are looked up on every bind rather than
 * cached.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.MyExchaneBean;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.util.List;

/**
 * 我的积分兑换记录adapter
 */
public class MyExchaneAdapter extends SimpleListAdapter<MyExchaneBean> {

	public MyExchaneAdapter(Context mContext, List<MyExchaneBean> mData) {
		super(mContext, mData, R.layout.adapter_my_exchane_item);
	}

	@Override
	protected void bindView(View convertView, MyExchaneBean bean, int position) {
		((TextView) convertView.findViewById(R.id.myExchane_time)).setText(TextUtils.isEmpty(bean.getTime()) ? "" : DateTimeUtil.getUnixLongDate(bean.getTime()));
		((TextView) convertView.findViewById(R.id.myExchane_type)).setText("积分兑换");
		((TextView) convertView.findViewById(R.id.myExchane_num)).setText("-" + bean.getNum() + "积分");
		((TextView) convertView.findViewById(R.id.myExchane_state)).setText("+" + bean.getMoney() + "元");
	}
}
