/*
 * Binds a list of HomeXiangouBean rows into an adapter view, each row showing two text lines and a
 * square remote image. The screen width is read once in the constructor. It sets the row height
 * when a row view is first inflated, and the image size on every bind. update swaps the backing
 * list and asks the attached view to redraw.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.HomeXiangouBean;
import com.brabelor.jphd.app.util.ScreenUtil;

import java.util.List;

public class HomeXiangouAdapter extends BaseAdapter{

	private List<HomeXiangouBean> mData;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Screen width in pixels, cached at construction and reused by every getView call for sizing.
	 */
	int w;
	public HomeXiangouAdapter(Context context,List<HomeXiangouBean> data) {
		mContext = context;
		mData = data;
		// Shows a loading drawable and decodes to the exact view size in RGB_565. Caches in memory
		// and on disk, and fades in over 300 ms only for images fetched from the network.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
		.build();
		w = ScreenUtil.getScreenWidth(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		Holder mHolder;
		if(v==null){
			mHolder = new Holder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.view_xiangou_list_item, null);
			mHolder.layout_xiangou_2 = (LinearLayout) v.findViewById(R.id.layout_xiangou_2);
			// Row height is 30% of screen width less 15 px with integer math, e.g. 1080 gives 324
			// - 15 = 309. It is set only on inflation because recycled views keep their layout
			// params.
			int h = (w*3/10-15);
			LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, h);
			mHolder.layout_xiangou_2.setLayoutParams(lP);
			mHolder.mTitle = (TextView) v.findViewById(R.id.tv_xiangou2_1_title);
			mHolder.mContent = (TextView) v.findViewById(R.id.tv_xiangou2_1_content);
			mHolder.mImg = (ImageView) v.findViewById(R.id.img_xiangou2_1);
			v.setTag(mHolder);
		}else{
			mHolder = (Holder) v.getTag();
		}
		
		if(mData != null){
			mHolder.mTitle.setText(mData.get(position).getTitle1());
			// Even rows get a pink title and odd rows a red one. Both branches set a colour so a
			// recycled view never keeps the previous row's colour.
			if(position%2==0){
				mHolder.mTitle.setTextColor(Color.rgb(240, 110, 225));
			}else{
				mHolder.mTitle.setTextColor(Color.rgb(229, 14, 23));
			}
			mHolder.mContent.setText(mData.get(position).getTitle2());
			// Image side is a sixth of the width plus 10 px, e.g. 1080 / 6 + 10 = 190, applied on
			// every bind.
			int side = w*1/6+10;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(side,side);
			mHolder.mImg.setLayoutParams(layoutParams);
			ImageLoader.getInstance().displayImage(mData.get(position).getContent(), mHolder.mImg, options);
		}
		
		return v;
	}

	public void update(List<HomeXiangouBean> mlist) {
		mData = mlist;
		notifyDataSetChanged();
	}
	

	private class Holder {
		
		TextView mTitle;
		ImageView mImg;
		TextView mContent;
		LinearLayout layout_xiangou_2;
	}

	
	

}
