/*
 * Shows the newest items as rows with a title, a square thumbnail, and either a text line or a
 * TimeTextView countdown. The choice depends on the item's type string. Rows are recycled through
 * a Holder kept in the view's tag, so every bind must reset which of the two views is visible and
 * restart or stop the countdown for the new item. The thumbnail size is worked out again on each
 * bind as a sixth of the screen width.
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
import com.brabelor.jphd.app.activity.newest.TimeTextView;
import com.brabelor.jphd.app.bean.HomeShopBean;
import com.brabelor.jphd.app.util.ScreenUtil;

import java.util.List;

public class HomeNewShopCateAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeShopBean> mData;
	private DisplayImageOptions options;

	public HomeNewShopCateAdapter(Context context, List<HomeShopBean> list) {
		mContext = context;
		mData = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their holder in the tag, so the lookups happen only once per inflated
		// row.
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.adapter_home_newshop_item, null);
			mHolder.mTitle = (TextView) convertView
					.findViewById(R.id.home_newshop_title);
			mHolder.img = (ImageView) convertView
					.findViewById(R.id.home_newshop_img);
			mHolder.mTime = (TimeTextView) convertView
					.findViewById(R.id.home_newshop_time);
			mHolder.mName = (TextView) convertView
					.findViewById(R.id.home_newshop_prizeName);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.mTitle.setText(mData.get(position).getTitle());

		// For example, a 1080 px screen gives a 180 x 180 px thumbnail with raw pixel margins.
		int w = ScreenUtil.getScreenWidth(mContext) * 1 / 6;
		int h = w;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.setMargins(2, 0, 5, 0);
		mHolder.img.setLayoutParams(lp);
		String path = mData.get(position).getThumb();
		ImageLoader.getInstance().displayImage(path, mHolder.img, options);
		// getType must not be null. Type "1" shows the username and type "2" shows the tishi text;
		// any other type hides the name and shows the countdown.
		if (mData.get(position).getType().equals("1")) {
			mHolder.mName.setText(mData.get(position).getUsername());
			mHolder.mName.setVisibility(View.VISIBLE);
			mHolder.mTime.setVisibility(View.GONE);
		} else if (mData.get(position).getType().equals("2")) {
			mHolder.mName.setText(mData.get(position).getTishi());
			mHolder.mName.setVisibility(View.VISIBLE);
			mHolder.mTime.setVisibility(View.GONE);
		} else {
			mHolder.mName.setVisibility(View.GONE);
			mHolder.mTime.setVisibility(View.VISIBLE);
			// getWaittime must be a whole number of seconds, or parseInt throws
			// NumberFormatException. For example, 125 splits into 2 minutes and 5 seconds.
			int waitTime = Integer.parseInt(mData.get(position).getWaittime());
			int mMin = waitTime / 60;
			int mSecond = waitTime % 60;
			// Zero or negative wait stops the timer and shows the drawing text.
			if (waitTime <= 0) {
				mHolder.mTime.stop();
				mHolder.mTime.setText("正在揭晓...");
			} else {
				// Both branches stop the timer, restart it and set {minutes, seconds, 10}; they
				// differ only in whether run() or tickOnce() is called, depending on whether the
				// recycled view was already running.
				if (!mHolder.mTime.isRun()) {
					mHolder.mTime.stop();
					mHolder.mTime.run();
					mHolder.mTime.setTimes(new long[] { mMin, mSecond, 10 });
				} else {
					mHolder.mTime.setRun(false);
					mHolder.mTime.tickOnce();
					mHolder.mTime.setTimes(new long[] { mMin, mSecond, 10 });
				}
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, reused whenever the row is recycled.
	 */
	private class Holder {

		TextView mTitle;
		TextView mName;
		TimeTextView mTime;
		ImageView img;

	}

}
