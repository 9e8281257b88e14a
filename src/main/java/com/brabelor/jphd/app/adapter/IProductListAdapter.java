/*
 * Adapter for a product list where each row shows a period number and title, a value, and a
 * progress bar with joined, total and remaining counts. Each row also has a thumbnail and an
 * add-to-cart button. Rows reuse a ViewHolder stored in the view tag, and thumbnails load through
 * the shared ImageLoader. Add-to-cart taps are reported to one OnAllShopListener with the
 * thumbnail's drawable and window position, so the listener must be registered through
 * setOnAllShopListener before taps do anything. updata replaces the list and redraws.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.IProductListBean;
import com.brabelor.jphd.app.util.ScreenUtil;

import java.util.List;

public class IProductListAdapter extends BaseAdapter {
	private List<IProductListBean> mData;
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Single listener for add-to-cart taps; while it is null, taps are ignored.
     */
    private OnAllShopListener mListener;
    
	public IProductListAdapter(List<IProductListBean> data, Context context) {
		super();
		this.mData = data;
		this.mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_all_shop_list, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_allShop_title);
			holder.value = (TextView) convertView
					.findViewById(R.id.tv_allShop_value);
			holder.yicanyu = (TextView) convertView
					.findViewById(R.id.tv_allShop_yicanyu);
			holder.zongxu = (TextView) convertView
					.findViewById(R.id.tv_allShop_zongxu);
			holder.shengyu = (TextView) convertView
					.findViewById(R.id.tv_allShop_shengyu);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_allShop_image);
			holder.addCar = (ImageView) convertView
					.findViewById(R.id.iv_allShop_addCar);
			holder.pb = (ProgressBar) convertView
					.findViewById(R.id.pb_allShop);
			holder.bg_image = (RelativeLayout) convertView.findViewById(R.id.bg_image);
			holder.icon_type = (ImageView) convertView.findViewById(R.id.iv_shop_icon_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData != null) {
			// Any xiangou value other than "0" shows the mark drawable. Otherwise the background
			// is cleared to transparent, so a recycled view drops a mark left by an earlier row.
			if (!mData.get(position).getXiangou().equals("0")) {
				holder.icon_type.setBackgroundResource(R.drawable.icon_mark2);
			}else{
				holder.icon_type.setBackgroundColor(Color.parseColor("#00000000"));
			}
			holder.title.setText("(第" + mData.get(position).getQishu() + "期)"
					+ mData.get(position).getTitle());
			holder.value.setText("价值￥"+mData.get(position).getZongrenshu());
			// Both counts are parsed as integers, so a non-numeric zongrenshu or canyurenshu
			// throws NumberFormatException and the row fails to bind.
			holder.pb.setMax(Integer.valueOf(mData.get(position).getZongrenshu()));
			holder.pb.setProgress(Integer.valueOf(mData.get(position).getCanyurenshu()));
			holder.yicanyu.setText(mData.get(position).getCanyurenshu());
			holder.zongxu.setText(mData.get(position).getZongrenshu());
			// Remaining count is total minus joined, e.g. 100 and 37 show 63.
			holder.shengyu.setText(String.valueOf(Integer.valueOf(mData.get(position).getZongrenshu()) - Integer.valueOf(mData.get(position).getCanyurenshu())));
			// Image frame is 9/32 of the screen width less a 30-unit margin converted by
			// ScreenUtil.getPixel. If that margin came to 90 px on a 1080 px screen, (1080 - 90) *
			// 9 / 32 = 278 after integer truncation, and the frame is square.
			int w = (ScreenUtil.getScreenWidth(mContext)-(ScreenUtil.getPixel(mContext, 30)))*9/32;
			int h = w;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
			layoutParams.setMargins(0, 0, 0, 0);
			holder.bg_image.setLayoutParams(layoutParams);// 布局参数
			ImageLoader.getInstance().displayImage(
					mData.get(position).getThumb(), holder.image, options);
			
			// Final copy of the holder for the click listener. The listener is replaced on every
			// bind, so it refers to the views of the row being shown.
			final ViewHolder clickHolder = holder;
			holder.addCar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null){
						//获取商品图片的位置
						int[] start_location = new int[2];
						// Fills start_location with the thumbnail's x and y in window coordinates
						// at the moment of the tap, not at bind time.
						clickHolder.image.getLocationInWindow(start_location);
						Drawable drawable = clickHolder.image.getDrawable();
						mListener.onAddCar(drawable, position,start_location);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Replaces the backing list reference and redraws every visible row with it.
	 */
	public void updata(List<IProductListBean> data){
		this.mData = data;
		notifyDataSetChanged();
	}
	
	public void setOnAllShopListener(OnAllShopListener listener){
		this.mListener = listener;
	}
	
	public interface OnAllShopListener{
		/**
		 * Receives the thumbnail's current drawable, the tapped row position and a two-element
		 * window location array.
		 */
		public void onAddCar(Drawable drawable, int position,int[] start_location);
	}
	
	private class ViewHolder {
		TextView title;
		TextView qishu;
		TextView value;
		ImageView image;

		TextView yicanyu;
		TextView zongxu;
		TextView shengyu;
		ProgressBar pb;

		ImageView addCar;
		
		RelativeLayout bg_image;
		
		ImageView icon_type;
	}

}
