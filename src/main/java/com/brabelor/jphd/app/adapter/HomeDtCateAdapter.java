/*
 * Fills a grid of category cells, each with a square thumbnail and a title from a CateBean. Sizes
 * are worked out once in the constructor from the screen size, and getView reuses recycled cells
 * through a ViewHolder kept in the view's tag. Only the cell creation path sets layout params;
 * binding sets the picture and the text for every cell.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.CateBean;
import com.brabelor.jphd.app.util.ScreenUtil;

import java.util.List;

public class HomeDtCateAdapter extends BaseAdapter{
	
	private List<CateBean> mData ;
	private Context mContext ;
	private ImageLoader imageLoader ;
	private int  w , h ;
	
	private int imgWh ;
	private  DisplayImageOptions options ;

	public HomeDtCateAdapter(Context context , List<CateBean> data){
		mData = data ;
		mContext = context ;
		imageLoader = ImageLoader.getInstance();
		
		// A quarter of the screen width after taking off 3 px, using integer division: a 1080 px
		// screen gives 1077 / 4 = 269.
		w = (ScreenUtil.getScreenWidth(mContext)-3) / 4 ;
		
		// The height-to-width ratio is only printed to standard output.
		float proportion = (float)ScreenUtil.getScreenHeight(mContext)/ScreenUtil.getScreenWidth(mContext);
		
		System.out.println("---------****屏幕宽高比例**** ： " + proportion);
		
		// For w = 269 and getPixel(mContext, 5) returning 15, h = 269 + 15 - 10 = 274.
		h = w +ScreenUtil.getPixel(mContext, 5) - 10 ;
		
		// Side of the square thumbnail; with w = 269 and getPixel(mContext, 25) returning 75,
		// imgWh = 269 - 75 - 20 = 174.
		imgWh = w - ScreenUtil.getPixel(mContext, 25) -20 ;
		
		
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
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder  vh = null ;
		// Layout params do not depend on the position, so they are set only when a new cell is
		// inflated, not when a recycled one is bound.
		if(view == null ){
			view = LayoutInflater.from(mContext).inflate(R.layout.view_home_dt_cate_item, null);
			vh = new ViewHolder();
			
			vh.img = (ImageView) view.findViewById(R.id.IV_item_img);
			vh.tiTxt = (TextView) view.findViewById(R.id.TV_item_name );
			
			// AbsListView params are used because the cell is placed directly in an adapter view
			// such as the grid.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);

			LinearLayout.LayoutParams  imgLp = new LinearLayout.LayoutParams(imgWh,imgWh);
			imgLp.setMargins(0, 13, 0, 0);
			vh.img.setLayoutParams(imgLp);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		
		CateBean c = mData.get(i);
		String path =c.getThumb() ;
		if(path != null){
			// After queuing the load, each bind that has a thumbnail empties both the memory cache
			// and the disk cache of the shared loader.
			imageLoader.displayImage(path, vh.img, options);
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}else{
			// no thumb: the recycled cell drops the previous category's picture
			imageLoader.displayImage(null, vh.img, options);
		}
		
		vh.tiTxt.setText(c.getTitle());
		
		
		return view ;
	}
	
	
	/**
	 * Stored in the cell's tag so a recycled cell can skip the findViewById lookups.
	 */
	class  ViewHolder{
		ImageView   img ;
		TextView    tiTxt ;
	}

}
