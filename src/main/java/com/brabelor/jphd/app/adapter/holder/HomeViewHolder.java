/*
 * Base for the home-page holders: it keeps the root view, its context and the listener that
 * subclasses call after a null check. At construction it computes the screen width w and one set
 * of Universal Image Loader display options, both shared by subclasses.
 */
package com.brabelor.jphd.app.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.HomeAdapter;
import com.brabelor.jphd.app.util.ScreenUtil;

public class HomeViewHolder {

	protected Context mContext;
	private View view;
	/**
	 * Null until setOnHomeListener is called; every subclass click handler checks it before
	 * calling.
	 */
	protected HomeAdapter.OnHomeListener mListener;
	protected int DEFCOUNT =7 ;
	protected int w;
	protected DisplayImageOptions options;
	/**
	 * Only the two-argument constructor sets this; otherwise it stays 0.
	 */
	protected int position;
	public HomeViewHolder(View view) {
		this.view = view;
		mContext = view.getContext();
		setConstants();
	}

	public HomeViewHolder(View view,int position) {
		this.view = view;
		this.position = position;
		mContext = view.getContext();
		setConstants();
	}
	
	public View getView(){
		return view;
	}
	public void setOnHomeListener(HomeAdapter.OnHomeListener mListener){
		this.mListener = mListener;
	}
	private void setConstants(){
		w = ScreenUtil.getScreenWidth(mContext);
		// Empty URIs, loading and failures all show the same placeholder drawable; bitmaps are
		// scaled exactly to the view, decoded as RGB_565 and cached in memory and on disk, with a
		// 300 ms fade applied only to images loaded from the network.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_loading)
		.showImageOnLoading(R.drawable.image_loading)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
		.showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
		.build();
	}

	
}
