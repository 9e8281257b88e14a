/*
 * Shows show-off posts as a two-column grid, each cell a square image plus the post title. Images
 * load through ImageLoader with the loading drawable used while loading, for an empty address and
 * on failure.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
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
public class HomeBaskCateAdapter extends SimpleListAdapter<HomeBaskBean> {

	private DisplayImageOptions options;

	public HomeBaskCateAdapter(Context context, List<HomeBaskBean> data) {
		super(context, data, R.layout.view_bask_list_item);
		// Images are scaled to the view size, stored as RGB_565 and cached in memory and on disk,
		// with no fade-in displayer.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading).showImageOnFail(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	protected void bindView(View view, HomeBaskBean bean, int position) {
		ImageView img = (ImageView) view.findViewById(R.id.view_bask_cate_item_img);
		// 每行两格，图片为正方形
		int w = ScreenUtil.getScreenWidth(mContext) / 2 - ScreenUtil.getPixel(mContext, 10);
		img.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		// The whole sd_photolist value is passed as one image address; it is not split.
		ImageLoader.getInstance().displayImage(bean.getSd_photolist(), img, options);
		((TextView) view.findViewById(R.id.view_bask_cate_item_tv)).setText(bean.getSd_title());
	}

	public void update(List<HomeBaskBean> data) {
		// Passes the list on to the superclass's updata.
		updata(data);
	}
}
