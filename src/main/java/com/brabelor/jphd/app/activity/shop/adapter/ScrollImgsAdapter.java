/*
 * Pager adapter that gives each ShopImageBean its own page, holding an image loaded through
 * Universal Image Loader and a spinner. instantiateItem inflates a fresh page, starts the load,
 * adds the page to the container and returns the view itself as the page key. isViewFromObject and
 * destroyItem rely on that by comparing and removing that same view. The list is kept by
 * reference, so changing it must be followed by notifyDataSetChanged.
 */
package com.brabelor.jphd.app.activity.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.bean.ShopImageBean;

import java.util.List;

/**
 * 商品图片滑动，每张图片一页
 */
public class ScrollImgsAdapter extends PagerAdapter {

	private Context mContext;
	private List<ShopImageBean> mData;
	private DisplayImageOptions options;

	public ScrollImgsAdapter(Context context, List<ShopImageBean> list) {
		this.mContext = context;
		this.mData = list;
		// Only a failure image is set, not a loading image, so the page's own spinner is what
		// shows during a load.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.image_loading)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because addView below attaches the page; attaching it twice would
		// throw.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_scroll_img_item, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.imageView);
		final View loading = view.findViewById(R.id.pb_loading);
		ImageLoader.getInstance().displayImage(mData.get(position).getImg(), img, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The spinner is hidden on both success and failure, so it never stays on screen
				// after a load ends.
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading.setVisibility(View.GONE);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
