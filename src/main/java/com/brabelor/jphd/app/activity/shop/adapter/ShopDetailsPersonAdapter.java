/*
 * Adapts a list of JoinBean records into rows showing each participant's avatar, name, IP in
 * parentheses, gonumber and formatted time. Rows are recycled through convertView, and a Holder
 * tag caches the looked-up views so that only the data binding runs on reuse.
 */
package com.brabelor.jphd.app.activity.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.bean.JoinBean;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.TextUtil;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;

import java.util.List;

public class ShopDetailsPersonAdapter extends BaseAdapter{
	private Context mContext;
	private List<JoinBean> mData;
	private DisplayImageOptions options;
	/**
	 * The list reference is kept as given, and getCount and getView read it on each call. Avatars
	 * load with ic_launcher as placeholder, RGB_565, memory and disk caching, and a 300 ms
	 * fade-in.
	 */
	public ShopDetailsPersonAdapter(Context context,List<JoinBean> data){
		mContext=context;
		mData=data;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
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
		Holder holder;
		// A new row is inflated only when the list offers none to reuse; otherwise the holder
		// stored in the row's tag supplies the views.
		if(convertView==null){
			holder=new Holder();
			convertView=((LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.adapter_shop_details_person_item, null);
			holder.img_head=(RoundImageView) convertView.findViewById(R.id.shop_det_person_head_img);
			holder.name=(TextView) convertView.findViewById(R.id.shop_det_person_name);
			holder.personIp=(TextView) convertView.findViewById(R.id.shop_det_person_pesIp);
			holder.personNum=(TextView) convertView.findViewById(R.id.shop_det_person_pesNum);
			holder.personTime=(TextView) convertView.findViewById(R.id.shop_det_person_pesTime);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		//显示图片。
		String path = mData.get(position).getUphoto();

		// Runs on every bind, so a recycled row's avatar is replaced by this position's image.
		ImageLoader.getInstance().displayImage(path, holder.img_head, options);
		holder.name.setText(mData.get(position).getUsername());
		holder.personIp.setText("("+mData.get(position).getIp()+")");
		holder.personNum.setText(mData.get(position).getGonumber());
		// getTime is parsed as a double, passed through TextUtil.fomat and then
		// DateTimeUtil.getUnixLongDate; non-numeric text throws NumberFormatException.
		holder.personTime.setText(DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(mData.get(position).getTime()))));
		return convertView;
	}
	
	private class Holder{
		RoundImageView img_head;
		TextView name;
		TextView personIp;
		TextView personNum;
		TextView personTime;
	}
}
