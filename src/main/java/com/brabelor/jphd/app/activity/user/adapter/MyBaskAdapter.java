package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.MyBaskBean;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.util.List;

/**
 * 我的晒单adapter
 */
public class MyBaskAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyBaskBean> mData;
	private DisplayImageOptions options;

	public MyBaskAdapter(Context mContext, List<MyBaskBean> mData) {
		this.mContext = mContext;
		this.mData = mData;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public void updata(List<MyBaskBean> mData) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_task_item, null);
			holder.state = (TextView) convertView.findViewById(R.id.myTask_state);
			holder.title = (TextView) convertView.findViewById(R.id.myTask_sdTitle);
			holder.time = (TextView) convertView.findViewById(R.id.myTask_sdTime);
			holder.img = (ImageView) convertView.findViewById(R.id.myTask_img);
			holder.shopTitle = (TextView) convertView.findViewById(R.id.myTask_shopTitle);
			holder.content = (TextView) convertView.findViewById(R.id.myTask_sdContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyBaskBean bean = mData.get(position);
		holder.state.setText("赞 " + bean.getZan_number() + "  评论 " + bean.getPinglun());
		holder.title.setText(bean.getSd_title());
		holder.time.setText(TextUtils.isEmpty(bean.getSd_time()) ? "" : DateTimeUtil.getUnixLongDate(bean.getSd_time()));
		holder.shopTitle.setText("获奖商品：" + bean.getShop_title());
		holder.content.setText(bean.getSd_content());
		// 显示第一张图片
		if (TextUtils.isEmpty(bean.getSd_photolist())) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.getSd_photolist().split(";")[0], holder.img, options);
		}
		return convertView;
	}

	class ViewHolder {
		TextView state, title, time, shopTitle, content;
		ImageView img;
	}
}
