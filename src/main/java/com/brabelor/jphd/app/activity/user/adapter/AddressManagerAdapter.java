/*
 * Binds one saved address per row, showing the receiver, phone, full address and a mark for the
 * default address.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.AddressManagerBean;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 地址管理adapter
 */
public class AddressManagerAdapter extends SimpleListAdapter<AddressManagerBean> {

	public AddressManagerAdapter(Context mContext, List<AddressManagerBean> mData) {
		super(mContext, mData, R.layout.view_address_manager);
	}

	@Override
	protected void bindView(View view, AddressManagerBean bean, int position) {
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.getShouhuoren());
		((TextView) view.findViewById(R.id.tv_number)).setText(bean.getMobile());
		((TextView) view.findViewById(R.id.tv_address)).setText(bean.getSheng() + bean.getShi() + bean.getXian() + bean.getJiedao());
		// The default mark shows only when moren equals "1"; a null value hides it.
		view.findViewById(R.id.isDefaltAddress).setVisibility("1".equals(bean.getMoren()) ? View.VISIBLE : View.GONE);
	}
}
