package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.HomeBaskBean;
import com.brabelor.jphd.app.util.ScreenUtil;

import java.util.List;

/**
 * 首页晒单第4条以后的格子
 */
public class HomeBaskCateAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeBaskBean> mData;
	private DisplayImageOptions options;

	public HomeBaskCateAdapter(Context context, List<HomeBaskBean> data) {
		mContext = context;
		mData = data;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading).showImageOnFail(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_bask_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.view_bask_cate_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.view_bask_cate_item_tv);
			// 每行两格，图片为正方形
			int w = ScreenUtil.getScreenWidth(mContext) / 2 - ScreenUtil.getPixel(mContext, 10);
			holder.img.setLayoutParams(new LinearLayout.LayoutParams(w, w));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mData.get(position).getSd_photolist(), holder.img, options);
		holder.title.setText(mData.get(position).getSd_title());
		return convertView;
	}

	public void update(List<HomeBaskBean> data) {
		mData = data;
		notifyDataSetChanged();
	}

	private class Holder {
		ImageView img;
		TextView title;
	}
}
