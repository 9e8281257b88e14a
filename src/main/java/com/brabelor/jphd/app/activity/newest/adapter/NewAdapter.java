/*
 * Supplies rows for a list of NewBean items by inflating a shop item layout and caching its child
 * views in a Holder stored as the row's tag. Only the click on the prize layout is wired, and it
 * reports the row's position to a listener registered through setOnNewListener.
 */
package com.brabelor.jphd.app.activity.newest.adapter;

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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.newest.Bean.NewBean;
import com.brabelor.jphd.app.activity.newest.TimeTextView;

import java.util.List;

public class NewAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewBean> mShopList;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	Holder holder;
	private DisplayImageOptions options;
	private OnNewListener mListener;
	private int serverTime = 0;

	String mins="00";
	String mm = "00";
	String ms = "00";
	public NewAdapter(Context context, List<NewBean> list) {
		mContext = context;
		mShopList = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

	@Override
	public int getCount() {
		// The list passed to the constructor is kept as the same object, so a null list throws
		// here.
		return mShopList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; a recycled row reuses the Holder from its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.adapter_new_shop_item, null);
			holder.layout_prize_YES = (LinearLayout) convertView
					.findViewById(R.id.layout_prize_yes);
			holder.layout_prize_NO = (LinearLayout) convertView
					.findViewById(R.id.layout_prize_no);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.shop_item_title);
			holder.mImg = (ImageView) convertView.findViewById(R.id.shop_item_img);
			holder.mName = (TextView) convertView.findViewById(R.id.shop_item_name);
			holder.mNum = (TextView) convertView
					.findViewById(R.id.shop_item_PseNum);
			holder.mLuckNum = (TextView) convertView
					.findViewById(R.id.shop_item_luckNum);
			holder.mEndTime = (TextView) convertView
					.findViewById(R.id.shop_item_endTime);
			holder.mMark=(ImageView)convertView.findViewById(R.id.classify_list_item_img_mark);
			
			holder.mTV  = (TimeTextView)convertView.findViewById(R.id.tvtvtv);
			convertView.setTag(holder);
		} else {
			
			holder = (Holder) convertView.getTag();
		}
		// The listener is set again on each bind so that the captured position matches the item
		// now shown, not the one a recycled row showed before.
		holder.layout_prize_YES.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks that come before a listener is registered are ignored.
				if (NewAdapter.this.mListener != null) {
					NewAdapter.this.mListener.onLayoutYes(position);
				}
			}

		});
		if (mShopList != null) {
			mShopList.size();
		}
		return convertView;
	}

	private class Holder {
		LinearLayout layout_prize_YES, layout_prize_NO;
		LinearLayout layout_runTime;
		TextView mTitle, mName, mNum, mLuckNum, mEndTime;
		ImageView mImg,mMark;
		TimeTextView mTV;
	}

	/**
	 * Callback for the prize layout click, given the adapter position of the clicked row.
	 */
	public interface OnNewListener {
		void  onLayoutYes(int position);
	}

	public void setOnNewListener(OnNewListener listener) {
		mListener = listener;
	}
}
