/*
 * Binds a list of BeforeBean records to list rows, one row per record, showing either an opened
 * layout with name, address, uid, lucky number and count, or a pending layout with a notice.
 * getView inflates adapter_before_item only for a new row, caches its child views in a Holder kept
 * as the view tag, then rewrites every field from the record at that position. Avatars load
 * asynchronously through the ImageLoader singleton with the options built in the constructor.
 */
package com.brabelor.jphd.app.activity.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.bean.BeforeBean;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.TextUtil;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;

import java.util.List;

public class BeforeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; getCount, getItem and getView index it directly, so it must be non-null
	 * and positions must stay within its size.
	 */
	private List<BeforeBean> mData;
	// UniversalImageLoader图片加载初始化
	private DisplayImageOptions options;

	public BeforeAdapter(Context context, List<BeforeBean> data) {
		this.mContext = context;
		this.mData = data;

		// Avatars show icon_head while loading, scale to the view's exact size, decode as RGB_565
		// (two bytes per pixel, no alpha) and cache in memory and on disk; the 300 ms fade runs
		// only for images fetched from the network.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_head)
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		 
		// A recycled convertView already carries its Holder in the tag set below, so only a new
		// row is inflated and looked up.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_before_item, null);
			
			holder.layout_open_No =(LinearLayout)convertView.findViewById(R.id.layout_open_No);
			holder.layout_open_Yse = (LinearLayout)convertView.findViewById(R.id.layout_open_Yes);
			
			holder.mTimesNo = (TextView) convertView
					.findViewById(R.id.before_item_times_no);
			holder.mTimesYes = (TextView) convertView
					.findViewById(R.id.before_item_times_yes);
			holder.mDate = (TextView) convertView
					.findViewById(R.id.before_item_date);
			holder.mImg = (RoundImageView) convertView
					.findViewById(R.id.before_item_head_img);
			
			holder.mName = (TextView) convertView
					.findViewById(R.id.before_item_name);
			holder.mAddress = (TextView) convertView
					.findViewById(R.id.before_item_address);
			holder.mUid = (TextView) convertView
					.findViewById(R.id.before_item_uid);
			holder.mLuckNum = (TextView) convertView
					.findViewById(R.id.before_item_luckNum);
			holder.mPesNum = (TextView) convertView
					.findViewById(R.id.before_item_pesNum);
			holder.noInfo =(TextView)convertView.findViewById(R.id.tv_no_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both visibilities are set on every bind because a recycled row may still show the other
		// state; status must be non-null since equals is called on it.
		if(mData.get(position).getStatus().equals("1")){
			holder.layout_open_Yse.setVisibility(View.VISIBLE);
			holder.layout_open_No.setVisibility(View.GONE);
		}else{
			holder.layout_open_Yse.setVisibility(View.GONE);	
			holder.layout_open_No.setVisibility(View.VISIBLE);
			// The notice text is set in these two cases and cleared otherwise, so a recycled row
			// drops the previous item's notice text.
			if(mData.get(position).getQ_end_time().equals("") && mData.get(position).getJiexiao_time().equals("0")) {
				// For example, a set end time with jiexiao_time "0" matches neither case and
				// clears the text.
				holder.noInfo.setText("正在火热进行中,请前往购买...");
			}else if(!mData.get(position).getQ_end_time().equals("")&&mData.get(position).getJiexiao_time().equals("")){
				holder.noInfo.setText("即将揭晓,正在倒计时...");
			}else{
				holder.noInfo.setText("");
			}
		}
		
		
		ImageLoader.getInstance().displayImage(mData.get(position).getImg(),
				holder.mImg, options);
		// Both period labels get the same text, as only one layout is visible; a qishu of 12 shows
		// as 第12期.
		holder.mTimesNo.setText("第" + mData.get(position).getQishu() + "期");
		holder.mTimesYes.setText("第" + mData.get(position).getQishu() + "期");
		// The end time must parse as a double, or parseDouble throws; clearing the text when it is
		// empty keeps a recycled row from showing an older date.
		if (!mData.get(position).getQ_end_time().equals("")) {
			holder.mDate.setText("揭晓时间："
					+ DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double
							.parseDouble(mData.get(position).getQ_end_time()))));
		} else {
			holder.mDate.setText("");
		}

		holder.mName.setText(mData.get(position).getUsername());
		// A value X shows as (X); an empty one clears the text.
		if (mData.get(position).getIp().equals("")) {
			holder.mAddress.setText("");
		} else {
			holder.mAddress.setText("(" + mData.get(position).getIp() + ")");
		}
		holder.mUid.setText(mData.get(position).getQ_uid());
		holder.mLuckNum.setText(mData.get(position).getQ_user_code());
		holder.mPesNum.setText(mData.get(position).getGonumber());

		return convertView;
	}

	private class Holder {
		TextView mTimesNo, mTimesYes, mDate, mName, mAddress, mUid, mLuckNum,
				mPesNum,noInfo;
		RoundImageView mImg;
		LinearLayout layout_open_Yse,layout_open_No;

	}

}
