package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.AddressManagerBean;

import java.util.List;

/**
 * 地址管理adapter
 */
public class AddressManagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddressManagerBean> mData;

	public AddressManagerAdapter(Context mContext, List<AddressManagerBean> mData) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_address_manager, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_number);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.defalt = (TextView) convertView.findViewById(R.id.isDefaltAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressManagerBean bean = mData.get(position);
		holder.name.setText(bean.getShouhuoren());
		holder.phone.setText(bean.getMobile());
		holder.address.setText(bean.getSheng() + bean.getShi() + bean.getXian() + bean.getJiedao());
		holder.defalt.setVisibility("1".equals(bean.getMoren()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView name, phone, address, defalt;
	}
}
