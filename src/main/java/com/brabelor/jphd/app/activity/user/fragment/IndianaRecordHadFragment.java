/*
 * Reuses the in-progress page unchanged for revealed rounds by overriding its four hooks. It
 * requests type "3", inflates its own layout, caps paging with the count's jiexiao value, and
 * shows its own empty-list text.
 */
package com.brabelor.jphd.app.activity.user.fragment;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.IndianaCountBean;

/**
 * 用户中心夺宝纪录已揭晓（与进行中写法相同，只是 type、布局和分页的条数不同）
 */
public class IndianaRecordHadFragment extends IndianaRecordIngFragment {

	@Override
	protected String getType() {
		return "3";
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_indiana_record_had;
	}

	@Override
	protected String getCount(IndianaCountBean count) {
		// Paging stops once the loaded rows reach this count.
		return count.getJiexiao();
	}

	@Override
	protected String getEmptyText() {
		return "还没有已揭晓的夺购哦";
	}
}
