/*
 * Reuses all of IndianaRecordAllAdapter's binding with a different row layout and
 * UserIndianaRecordBean items. That bean's own isIng() and getEndTime() decide which block a row
 * shows and which end time it prints.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.UserIndianaRecordBean;

import java.util.List;

/**
 * 个人中心-夺宝记录adapter（与 IndianaRecordAllAdapter 相同，只是布局和 bean 不同）
 */
public class UserIndianaRecordAdapter extends IndianaRecordAllAdapter {

	public UserIndianaRecordAdapter(Context mContext, List<UserIndianaRecordBean> mData) {
		super(mContext, mData, R.layout.view_adapter_user_indiana);
	}

	/**
	 * Replaces the list reference held by the adapter rather than copying items, then redraws.
	 * Later changes to the passed list show after the next notify.
	 */
	public void updata(List<UserIndianaRecordBean> list) {
		mData = list;
		this.notifyDataSetChanged();
	}

	public void setOnUserIndianaRecordListener(onUserIndianaRecordListener listener) {
		setOnIndianaRecordAllListener(listener);
	}

	/**
	 * Adds no methods, so any implementation is also an IndianaRecordAllListener and can be stored
	 * by the parent's setter.
	 */
	public interface onUserIndianaRecordListener extends IndianaRecordAllListener {
	}
}
