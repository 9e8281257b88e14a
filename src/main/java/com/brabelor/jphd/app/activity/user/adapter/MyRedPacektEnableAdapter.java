/*
 * Binds red packets to rows for both the usable list and the used/expired list. Each row shows the
 * amount, and a text made of the packet name, the valid-until date and, for status "2" or "3", a
 * used or expired line, plus the matching stamp image.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.MyRedPacketBean;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 我的红包adapter（可使用与已使用/过期两个列表共用）
 */
public class MyRedPacektEnableAdapter extends SimpleListAdapter<MyRedPacketBean> {

	public MyRedPacektEnableAdapter(Context mContext, List<MyRedPacketBean> mData) {
		super(mContext, mData, R.layout.view_my_red_packet_enable);
	}

	@Override
	protected void bindView(View convertView, MyRedPacketBean bean, int position) {
		((TextView) convertView.findViewById(R.id.tv_balance)).setText("¥" + bean.getType_money());
		// For example, status "3" turns the name plus date into three lines ending in 已过期, and
		// shows the expired stamp.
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
			// Any status other than "2" or "3" hides the stamp. This also clears a stamp left on a
			// recycled row.
			iv_status.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_explain)).setText(explain);
	}
}
