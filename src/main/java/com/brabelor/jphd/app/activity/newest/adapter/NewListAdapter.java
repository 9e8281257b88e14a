/*
 * Binds a list of NewBean items to rows that take one of three forms, chosen by the item's type
 * string: "0" shows a live countdown in a TimeTextView, "1" shows the revealed winner with a
 * clickable avatar, and any other value shows a fault notice with the item's tishi text. The
 * countdown comes from each item's waittime less the time passed since the list was loaded, with
 * oldtime marking that load and updata resetting it. Views are cached in a ViewHolder kept as the
 * row's tag, and images load through the shared ImageLoader, with one set of options for item
 * pictures and another for avatars.
 */
package com.brabelor.jphd.app.activity.newest.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.newest.Bean.NewBean;
import com.brabelor.jphd.app.activity.newest.TimeTextView;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;

import java.util.List;

public class NewListAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewBean> mData;
	private DisplayImageOptions options,options2;
	public static NewAdapter mAdapter;
	private OnNewListListener mListener;
    /**
     * Time at which the current list was loaded, in the units of getUnixTimeStamp; it is set here
     * and again in updata.
     */
    private long oldtime = DateTimeUtil.getUnixTimeStamp();
	static int n =  0;
	
	public NewListAdapter(Context context, List<NewBean> list) {
		mContext = context;
		mData = list;	
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading) // 设置图片下载期间显示的图片
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_head) // 设置图片下载期间显示的图片
		.imageScaleType(ImageScaleType.EXACTLY) // 设置图片缩放方式
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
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
		// Ids are positions, so they do not follow items across updata.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_new_list, null);
			holder.shop_title=(TextView) convertView.findViewById(R.id.tv_new_title);
			holder.view_bask_cate_tv2=(TextView) convertView.findViewById(R.id.view_bask_cate_tv2);
			holder.daojishi_iamge=(ImageView) convertView.findViewById(R.id.iv_new_daojishi_image);
			holder.yijiexiao_iamge=(ImageView) convertView.findViewById(R.id.iv_new_yijiexiao_image);
			holder.iv_shop_icon_type=(ImageView) convertView.findViewById(R.id.iv_shop_icon_type);
			holder.shop_daojishi_value=(TextView) convertView.findViewById(R.id.tv_new_jinxingzhong_value);
			holder.shop_yijiexiao_value=(TextView) convertView.findViewById(R.id.tv_new_yijiexiao_value);
			holder.daojishi_time=(TimeTextView) convertView.findViewById(R.id.tv_new_daojishi);
			holder.yijiexiao_time=(TextView) convertView.findViewById(R.id.tv_new_yijiexiao_time);
			holder.yijiexiao_head=(RoundImageView) convertView.findViewById(R.id.riv_new_head);
			holder.getter_name=(TextView) convertView.findViewById(R.id.tv_new_getter_name);
			holder.canyucishi=(TextView) convertView.findViewById(R.id.tv_new_canyucishu);
			holder.tv_daojishi_tishi=(TextView) convertView.findViewById(R.id.tv_daojishi_tishi);
			holder.bg_jinxingshi=(RelativeLayout) convertView.findViewById(R.id.bg_jinxingshi_image);
			holder.bg_yijiexiao=(RelativeLayout) convertView.findViewById(R.id.bg_yijiexiao_image);

			//标题按布局分开
			holder.ll_daojishi=(LinearLayout) convertView.findViewById(R.id.ll_daojishi);
			holder.ll_yijiexiao=(LinearLayout) convertView.findViewById(R.id.ll_yijiexiao);
			holder.topLine = convertView.findViewById(R.id.view_top_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData == null) {

		} else {

			// getXiangou and getType are compared with equals, so both must be non-null for every
			// item.
			if(mData.get(position).getXiangou().equals("1")){
				holder.iv_shop_icon_type.setBackgroundResource(R.drawable.icon_mark2);

			}else{
				// A fully transparent colour clears any mark that a recycled row still carries
				// from an earlier item.
				holder.iv_shop_icon_type.setBackgroundColor(Color.parseColor("#00000000"));
			}
			if(mData.get(position).getType().equals("0")){
				holder.ll_daojishi.setVisibility(View.VISIBLE);
				holder.ll_yijiexiao.setVisibility(View.GONE);
				holder.view_bask_cate_tv2.setText("即将揭晓");
				holder.tv_daojishi_tishi.setText("揭晓倒计时：");
				holder.daojishi_time.setVisibility(View.VISIBLE);
				holder.shop_title.setText("(第"+mData.get(position).getQishu()+"期)"+mData.get(position).getTitle());
				holder.shop_daojishi_value.setText("价值：￥"+mData.get(position).getCanyurenshu());
				long systemtime = DateTimeUtil.getUnixTimeStamp();
				// The remaining time is the item's wait time less the time passed since oldtime:
				// with waittime "125" and 5 seconds since the list loaded, waitTime is 120.
				// Integer.parseInt throws NumberFormatException if the value is not a plain
				// integer.
				int waitTime = (int)( Integer.parseInt(mData.get(position).getWaittime()) - systemtime + oldtime);
				// A recycled row may still be ticking for the item it showed before, so it is
				// stopped, and the time being up is shown.
				if (waitTime <= 0) {
					if (holder.daojishi_time.isRun()) {
						holder.daojishi_time.stop();
					}
					holder.daojishi_time.setText("正在揭晓...");
				} else {
					// 120 splits into 2 minutes and 0 seconds; the hundredths always start at 10,
					// so the view first shows 02:00:08 because run ticks once before drawing.
					int mMin = waitTime / 60;
					int mSecond = waitTime % 60;
					long[] times = { mMin, mSecond, 10 };
					// A running view is stopped first so that its pending post is removed;
					// otherwise two chains of posts would each tick the same view.
					if (!holder.daojishi_time.isRun()) {
						holder.daojishi_time.setTimes(times);
						holder.daojishi_time.run();
					} else {
						holder.daojishi_time.stop();
						holder.daojishi_time.setTimes(times);
						holder.daojishi_time.run();
					}
				}
				// The picture frame is a square 9/32 of the screen width less
				// ScreenUtil.getPixel(mContext, 30); with a width of 1080 and 90 from getPixel,
				// the side is 990 * 9 / 32 = 278 after integer division.
				int w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
						.getPixel(mContext, 30)) * 9 / 32;
				int h = w;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
						h);
				lp.setMargins(0, 0, 0, 0);
				holder.bg_jinxingshi.setLayoutParams(lp);
				ImageLoader.getInstance().displayImage(mData.get(position).getThumb(), holder.daojishi_iamge,options);
			}else if(mData.get(position).getType().equals("1")){
				// A recycled row may still be counting down for an earlier type "0" item, so its
				// timer is stopped before the countdown layout is hidden.
				holder.daojishi_time.stop();
				holder.ll_daojishi.setVisibility(View.GONE);
				holder.ll_yijiexiao.setVisibility(View.VISIBLE);
				holder.getter_name.setText(mData.get(position).getUsername());
				holder.canyucishi.setText(mData.get(position).getGonumber());
				holder.shop_yijiexiao_value.setText("价值：￥"+mData.get(position).getCanyurenshu());
				holder.yijiexiao_time.setText("揭晓时间："+DateTimeUtil.getUnixLongDate(mData.get(position).getJiexiao_time()));
				int w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
						.getPixel(mContext, 30)) * 9 / 32;
				int h = w;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
						h);
				lp.setMargins(0, 0, 0, 0);
				holder.bg_yijiexiao.setLayoutParams(lp);
				ImageLoader.getInstance().displayImage(mData.get(position).getThumb(), holder.yijiexiao_iamge,options);
				ImageLoader.getInstance().displayImage(mData.get(position).getImg(), holder.yijiexiao_head,options2);
				// The listener is replaced on each bind, so the captured position is that of the
				// item now shown; taps are ignored until setOnNewListListener has been called.
				holder.yijiexiao_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (mListener != null) {
							mListener.OnToUserCenter(position);
						}
						
					}
				});
			}else{
				// Any type other than "0" or "1" stops the timer and hides it, leaving the tishi
				// text where the countdown label was.
				holder.daojishi_time.stop();
				holder.ll_daojishi.setVisibility(View.VISIBLE);
				holder.ll_yijiexiao.setVisibility(View.GONE);
//				标题
				holder.shop_title.setText("(第"+mData.get(position).getQishu()+"期)"+mData.get(position).getTitle());
				holder.shop_daojishi_value.setText("价值：￥"+mData.get(position).getCanyurenshu());
				holder.tv_daojishi_tishi.setText(mData.get(position).getTishi());
				holder.view_bask_cate_tv2.setText("故障中");
				holder.daojishi_time.setVisibility(View.GONE);
				int w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
						.getPixel(mContext, 30)) * 9 / 32;
				int h = w;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
						h);
				lp.setMargins(0, 0, 0, 0);
				holder.bg_jinxingshi.setLayoutParams(lp);
				ImageLoader.getInstance().displayImage(mData.get(position).getThumb(), holder.daojishi_iamge,options);
			}
			
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_daojishi,ll_yijiexiao;
		RelativeLayout bg_jinxingshi,bg_yijiexiao;
		TimeTextView daojishi_time;
		TextView yijiexiao_time,getter_name,canyucishi;
		TextView shop_title,shop_daojishi_value,shop_yijiexiao_value,view_bask_cate_tv2,tv_daojishi_tishi;
        ImageView daojishi_iamge,yijiexiao_iamge,iv_shop_icon_type;
        RoundImageView yijiexiao_head;
		View topLine;
	}

	/**
	 * Replaces the list and resets oldtime so that each new item's waittime counts from this
	 * moment, then rebinds the visible rows.
	 */
	public void updata(List<NewBean> mlist) {
		mData = mlist;
		oldtime = DateTimeUtil.getUnixTimeStamp();
		notifyDataSetChanged();
	}

	/**
	 * Callback for a tap on a revealed item's avatar, given the row position.
	 */
	public interface OnNewListListener {
		void OnToUserCenter(int position);
	}

	public void setOnNewListListener(OnNewListListener listener) {
		mListener = listener;
	}
}
