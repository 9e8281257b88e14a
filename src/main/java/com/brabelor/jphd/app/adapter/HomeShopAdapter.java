/*
 * Shows product rows, each with a thumbnail, a title, a participation percentage in text and in a
 * progress bar, an optional corner mark, and an add button. Rows are recycled through a ShopHolder
 * in the view's tag, and every bind resets the mark, the image, the text, the progress and the
 * click handler for the current item. A click on the add button reports the thumbnail's current
 * drawable, the row position and the thumbnail's window position to the registered
 * OnHomeShopListener, if there is one.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.HomeShopBean;

import java.util.List;

public class HomeShopAdapter extends BaseAdapter{
	
	private Context mContext ;
	private List<HomeShopBean> mData ;
	private OnHomeShopListener mListener ;
	/**
	 * Placeholder, exact scaling, RGB_565, memory and disk caching, and a 300 ms fade-in only for
	 * images loaded from the network.
	 */
	private DisplayImageOptions options ;
	
	public HomeShopAdapter(Context context, List<HomeShopBean> listdata ){
		mContext = context ;
		mData = listdata ;
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ShopHolder  holder ;
		if(convertView == null ){
			holder = new ShopHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_shop_item, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.home_shop_item_img);
			holder.mTitle=  (TextView ) convertView.findViewById(R.id.home_shop_item_title);
			holder.mNum=  (TextView ) convertView.findViewById(R.id.home_shop_item_num);
			holder.mAdd=  (TextView ) convertView.findViewById(R.id.home_shop_item_add);
			holder.mBar=  (ProgressBar ) convertView.findViewById(R.id.home_shop_item_progressbar);
			holder.mMark= (ImageView ) convertView.findViewById(R.id.classify_list_item_img_mark);
			convertView.setTag(holder);
		}else{
			holder = (ShopHolder) convertView.getTag();
		}
		
		
		// getYunjiage and getXiangou must be non-null. A yunjiage of "10" takes priority over
		// xiangou "1", and the mark is hidden otherwise so a recycled row does not keep an old
		// mark.
		if(mData.get(position).getYunjiage().equals("10")){
			holder.mMark.setVisibility(View.VISIBLE);
			holder.mMark.setBackgroundResource(R.drawable.icon_mark);
		}else if(mData.get(position).getXiangou().equals("1")){
			holder.mMark.setVisibility(View.VISIBLE);
			holder.mMark.setBackgroundResource(R.drawable.icon_mark2);
		}else{
			holder.mMark.setVisibility(View.GONE);
		}
		
		
		String path = mData.get(position).getThumb() ;
		ImageLoader.getInstance().displayImage(path, holder.mImg, options);

		holder.mTitle.setText(mData.get(position).getTitle());
	
		// The percentage uses integer math, with the multiply done before the divide: 37 of 120
		// gives 3700 / 120 = 30. Both strings must parse, and a zongrenshu of "0" throws
		// ArithmeticException.
		int num = (Integer.parseInt(mData.get(position).getCanyurenshu())*100/Integer.parseInt(mData.get(position).getZongrenshu()));
		// The label text is followed by the percentage; the bar gets the same number.
		holder.mNum.setText("开奖进度"+num+"%");
		holder.mBar.setProgress(num);
		
		// This final copy lets the anonymous listener reach the row's views. A new listener is set
		// on each bind, so a recycled row reports its current position.
		final ShopHolder clickHolder = holder ;
		holder.mAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mListener != null ){
					
					// The location is read when the click happens, so it matches the row's
					// position on screen at that moment, after any scrolling.
					int [] start_location = new int[2];
					clickHolder.mImg.getLocationInWindow(start_location);//获取在当前窗口内的绝对坐标
					// Until the real thumbnail has loaded, this is the loading placeholder.
					Drawable drawable=clickHolder.mImg.getDrawable();
					
					mListener.onAddList(drawable, position, start_location);

				}
			}
		});
		
		
		return convertView;
	}
	
	private class ShopHolder{
		ImageView mImg ;
		TextView mTitle , mNum  , mAdd;
		ProgressBar mBar ;
		ImageView mMark ;
	}
	
	/**
	 * Can be set or replaced at any time, because it is read only when a click happens.
	 */
	public void setOnHomeShopListener(OnHomeShopListener listener ){
		mListener = listener ;
	}

	
	/**
	 * Called with the thumbnail drawable, the row position and the thumbnail's x and y position in
	 * the window.
	 */
	public interface OnHomeShopListener{
		public void  onAddList(Drawable drawable , int position ,int[] start_location);
	}

}
