/*
 * Lists payment methods by name, each with a chosen or not-chosen check image taken from the
 * bean's isChoose() flag. Selection therefore lives in the beans, and the rows change only when
 * they are bound again.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.RechangeBean;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 充值支付方式adapter
 */
public class RechargeAdapter extends SimpleListAdapter<RechangeBean> {

	public RechargeAdapter(Context mContext, List<RechangeBean> mData) {
		super(mContext, mData, R.layout.adapter_recharge_item);
	}

	@Override
	protected void bindView(View convertView, RechangeBean bean, int position) {
		((TextView) convertView.findViewById(R.id.choose_name)).setText(bean.getPay_name());
		((ImageView) convertView.findViewById(R.id.choose_img)).setImageResource(bean.isChoose() ? R.drawable.recharge_choose : R.drawable.recharge_no_choose);
	}
}
