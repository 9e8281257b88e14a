/*
 * Binds the user's own show-off posts to rows: like and comment counts, title, formatted time, the
 * prize's product title, the text, and the first photo of the post. A ViewHolder is created the
 * first time a row view is bound without one and is kept in the view's tag for later binds.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.MyBaskBean;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ImageOptionsUtil;

import java.util.List;

/**
 * 我的晒单adapter
 */
public class MyBaskAdapter extends SimpleListAdapter<MyBaskBean> {
	/**
	 * Display options come from the shared ImageOptionsUtil.photo() preset.
	 */
	private DisplayImageOptions options = ImageOptionsUtil.photo();

	public MyBaskAdapter(Context mContext, List<MyBaskBean> mData) {
		super(mContext, mData, R.layout.adapter_my_task_item);
	}

	@Override
	protected void bindView(View convertView, MyBaskBean bean, int position) {
		// A view that has no holder in its tag yet has its child views looked up once, and the
		// holder is stored for reuse.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.state = (TextView) convertView.findViewById(R.id.myTask_state);
			holder.title = (TextView) convertView.findViewById(R.id.myTask_sdTitle);
			holder.time = (TextView) convertView.findViewById(R.id.myTask_sdTime);
			holder.img = (ImageView) convertView.findViewById(R.id.myTask_img);
			holder.shopTitle = (TextView) convertView.findViewById(R.id.myTask_shopTitle);
			holder.content = (TextView) convertView.findViewById(R.id.myTask_sdContent);
			convertView.setTag(holder);
		}
		holder.state.setText("赞 " + bean.getZan_number() + "  评论 " + bean.getPinglun());
		holder.title.setText(bean.getSd_title());
		// An empty time string is shown as blank instead of being passed to the date formatter.
		holder.time.setText(TextUtils.isEmpty(bean.getSd_time()) ? "" : DateTimeUtil.getUnixLongDate(bean.getSd_time()));
		holder.shopTitle.setText("获奖商品：" + bean.getShop_title());
		holder.content.setText(bean.getSd_content());
		// 显示第一张图片
		if (TextUtils.isEmpty(bean.getSd_photolist())) {
			// Rows without photos hide the image. Otherwise it is made visible again, because a
			// recycled row may have hidden it. Only the text before the first ";" is loaded, so
			// "a.jpg;b.jpg" shows "a.jpg".
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.getSd_photolist().split(";")[0], holder.img, options);
		}
	}

	class ViewHolder {
		TextView state, title, time, shopTitle, content;
		ImageView img;
	}
}
