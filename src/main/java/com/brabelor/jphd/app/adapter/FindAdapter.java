/*
 * Shows a list of FindBean entries, each as a row with a square thumbnail, a title and a second
 * title. getView builds a new row on every call: position 0 uses the view_find_item_first layout
 * and every other position uses view_find_item, and both paths size and fill the row the same way.
 * Thumbnails load asynchronously through the shared ImageLoader singleton using one set of display
 * options built in the constructor. updata replaces the whole list and tells the attached list
 * view to rebuild its rows.
 */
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.FindBean;
import com.brabelor.jphd.app.util.ScreenUtil;

import java.util.List;

public class FindAdapter  extends BaseAdapter{
	private Context  mContext ;
	private List<FindBean> mData ;
	
	/**
	 * Shared by every row: a placeholder while loading, exact scaling, RGB_565 bitmaps (2 bytes
	 * per pixel), memory and disk caching, and a 300 ms fade-in only for images that come from the
	 * network.
	 */
	private DisplayImageOptions options ;


	public FindAdapter(Context context ,List<FindBean> data ){
		mContext = context ;
		mData = data ;
		
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}
	@Override
	public int getCount() {
		// Needs a non-null list; a null mData would throw here before getView's null check could
		// help.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same id can point to a different item after updata.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(mData != null ){
			// convertView is never reused, so each call inflates a fresh row; only the first
			// position gets the separate first-row layout.
			if(position == 0){
				return createFirstView(position);
			}else{
				return createView(position);
			}
		}
		return null;
	}

	private View createFirstView(int position){
		// Inflating with a null parent drops the root's XML layout params, which is why the image
		// size is set in code below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_find_item_first, null);
		ImageView  img = (ImageView) view.findViewById(R.id.find_item_img);
		TextView  title = (TextView) view.findViewById(R.id.find_item_title);
		TextView  info = (TextView) view.findViewById(R.id.find_item_info);
		
		// Square side is a fifth of the screen width minus the getPixel value; for a 1080 px
		// screen where getPixel(mContext, 30) returns 90, (1080 - 90) * 1 / 5 = 198, so the image
		// is 198 x 198.
		int  w = ( ScreenUtil.getScreenWidth(mContext)- ScreenUtil.getPixel(mContext, 30) ) * 1 / 5 ;
		int  h = w ;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		// These margins are raw pixels and do not pass through getPixel.
		lp.setMargins(25, 10, 10, 15);
		img.setLayoutParams(lp);

		String path = mData.get(position).getThumb() ;
		// The load is asynchronous; the placeholder stays in the ImageView until the bitmap
		// arrives.
		ImageLoader.getInstance().displayImage(path, img, options);

		title.setText(mData.get(position).getTitle());
		info.setText(mData.get(position).getErji_title());
		
		return view ;
	}
	private View createView(int position){
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_find_item, null);
		ImageView  img = (ImageView) view.findViewById(R.id.find_item_img);
		TextView  title = (TextView) view.findViewById(R.id.find_item_title);
		TextView  info = (TextView) view.findViewById(R.id.find_item_info);
		
		
		int  w = ( ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 30) ) * 1 / 5 ;
		int  h = w ;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.setMargins(25, 10, 10, 15);
		img.setLayoutParams(lp);

		String path = mData.get(position).getThumb() ;
		ImageLoader.getInstance().displayImage(path, img, options);

		title.setText(mData.get(position).getTitle());
		info.setText(mData.get(position).getErji_title());
		
		return view ;
	}
	
	/**
	 * Replaces the list reference itself; notifyDataSetChanged makes the list call getCount and
	 * getView again with the new data.
	 */
	public void  updata(List<FindBean> data ){
		mData = data ;
		notifyDataSetChanged();
	}
	
}
