/*
 * Builds Universal Image Loader display options for photos and for avatars. Both scale exactly to
 * the target view, decode as RGB_565 and cache in memory and on disk. Only the avatar options also
 * show a placeholder for an empty address.
 */
package com.brabelor.jphd.app.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.R;

/**
 * 图片显示参数：晒单图片与用户头像
 */
public class ImageOptionsUtil {

	/**
	 * 图片：加载中显示image_loading，缓存到内存和磁盘
	 */
	public static DisplayImageOptions photo() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 头像：加载中和没有地址时显示icon_head，缓存到内存和磁盘
	 */
	public static DisplayImageOptions head() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_head)
				.showImageForEmptyUri(R.drawable.icon_head)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
