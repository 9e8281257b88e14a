/*
 * Turns records of rounds the user joined into list rows. Each row shows either an in-progress
 * block, with a progress bar and the remaining count, or a finished block, with the winner, lucky
 * number and end time; the bean's isIng() decides which. Subclasses supply their own layout
 * through the protected constructor and may replace mData. Taps on the "look my number" views, the
 * add-to and status views and the winner area are forwarded by row position to the single
 * IndianaRecordAllListener set through setOnIndianaRecordAllListener. While no listener is set,
 * those taps do nothing.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.IndianaRecordBean;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.util.List;

/**
 * 夺宝记录adapter（全部、进行中、已揭晓共用；个人中心的 UserIndianaRecordAdapter 只换了布局和 bean）
 */
public class IndianaRecordAllAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Declared with a wildcard so a list of any IndianaRecordBean subclass can be passed in. The
	 * adapter only reads it through size() and get(). It is protected so UserIndianaRecordAdapter
	 * can swap in a new list.
	 */
	protected List<? extends IndianaRecordBean> mData;
	/**
	 * Stays null until setOnIndianaRecordAllListener is called, which is why each click handler
	 * checks it first.
	 */
	private IndianaRecordAllListener mListener;
	private DisplayImageOptions options;
	/**
	 * Layout resource inflated for every new row. Every id looked up in getView is read from it,
	 * and an id missing from it leaves that holder field null.
	 */
	private int layout;

	public IndianaRecordAllAdapter(Context mContext, List<? extends IndianaRecordBean> mData) {
		this(mContext, mData, R.layout.view_adapter_indiana_record);
	}

	/**
	 * Lets a subclass reuse all binding logic with a different row layout that carries the same
	 * view ids.
	 */
	protected IndianaRecordAllAdapter(Context mContext, List<? extends IndianaRecordBean> mData, int layout) {
		this.mContext = mContext;
		this.mData = mData;
		this.layout = layout;
		// Shows a loading drawable until the image arrives and scales images to the view size.
		// RGB_565 stores two bytes per pixel instead of four. Images are cached in memory and on
		// disk. The fade-in lasts 300 ms and runs only for images fetched from the network, not
		// for disk or memory cache hits.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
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
		// The row id is simply the position, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row inflates the layout and looks up every view once, keeping them in a
		// ViewHolder stored as the view's tag. A recycled row skips these lookups and reads the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			holder.ll_ing = (LinearLayout) convertView.findViewById(R.id.ll_indiana_ing);
			holder.iv_ing_head = (ImageView) convertView.findViewById(R.id.iv_ing_head);
			holder.tv_ing_title = (TextView) convertView.findViewById(R.id.tv_ing_title);
			holder.pb_ing_bar = (ProgressBar) convertView.findViewById(R.id.pb_ing_bar);
			holder.tv_ing_total = (TextView) convertView.findViewById(R.id.tv_ing_total);
			holder.tv_ing_surplus = (TextView) convertView.findViewById(R.id.tv_ing_surplus);
			holder.tv_ing_addto = (TextView) convertView.findViewById(R.id.tv_ing_addto);
			holder.tv_ing_thisNum = (TextView) convertView.findViewById(R.id.tv_ing_thisNum);
			holder.tv_ing_lookmyNum = (TextView) convertView.findViewById(R.id.tv_ing_lookmyNum);
			holder.ll_over = (LinearLayout) convertView.findViewById(R.id.ll_indiana_over);
			holder.iv_over_head = (ImageView) convertView.findViewById(R.id.iv_over_head);
			holder.tv_over_title = (TextView) convertView.findViewById(R.id.tv_over_title);
			holder.tv_over_total = (TextView) convertView.findViewById(R.id.tv_over_total);
			holder.tv_over_thisJoinNum = (TextView) convertView.findViewById(R.id.tv_over_thisJoinNum);
			holder.tv_over_lookmyNum = (TextView) convertView.findViewById(R.id.tv_over_lookmyNum);
			holder.ll_getter_info = (LinearLayout) convertView.findViewById(R.id.ll_indiana_getter_info);
			holder.tv_over_getter = (TextView) convertView.findViewById(R.id.tv_over_getter);
			holder.tv_over_getterJoinNum = (TextView) convertView.findViewById(R.id.tv_over_getterJoinNum);
			holder.tv_over_luckyNum = (TextView) convertView.findViewById(R.id.tv_over_luckyNum);
			holder.tv_over_time = (TextView) convertView.findViewById(R.id.tv_over_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndianaRecordBean bean = mData.get(position);
		// 未揭晓：显示进行中的一块，否则显示已揭晓的一块
		if (bean.isIng()) {
			// Both blocks have their visibility set on every bind, because a recycled row may
			// still be showing the other state.
			holder.ll_ing.setVisibility(View.VISIBLE);
			holder.ll_over.setVisibility(View.GONE);
			// The counts arrive as numeric strings. For example, total "100" and joined "37" give
			// a bar at 37 of 100 and the text 剩余：63.
			int total = Integer.valueOf(bean.getZongrenshu());
			int join = Integer.valueOf(bean.getCanyurenshu());
			ImageLoader.getInstance().displayImage(bean.getThumb(), holder.iv_ing_head, options);
			holder.tv_ing_title.setText("(第" + bean.getQishu() + "期)" + bean.getTitle());
			holder.pb_ing_bar.setMax(total);
			holder.pb_ing_bar.setProgress(join);
			holder.tv_ing_total.setText("总需：" + total);
			holder.tv_ing_surplus.setText("剩余：" + (total - join));
			holder.tv_ing_thisNum.setText("本期参与：" + bean.getGonumber() + "人次");
		} else {
			holder.ll_ing.setVisibility(View.GONE);
			holder.ll_over.setVisibility(View.VISIBLE);
			// The finished block shows the total as the raw string and formats the end time from
			// getEndTime(), which a subclass bean may read from a different field.
			ImageLoader.getInstance().displayImage(bean.getThumb(), holder.iv_over_head, options);
			holder.tv_over_title.setText("(第" + bean.getQishu() + "期)" + bean.getTitle());
			holder.tv_over_total.setText("总需：" + bean.getZongrenshu());
			holder.tv_over_thisJoinNum.setText("本期参与：" + bean.getGonumber() + "人次");
			holder.tv_over_getter.setText(bean.getUsername());
			holder.tv_over_getterJoinNum.setText("本期参与：" + bean.getZjgonumber() + "人次");
			holder.tv_over_luckyNum.setText("幸运号码：" + bean.getQ_user_code());
			holder.tv_over_time.setText("揭晓时间：" + DateTimeUtil.getUnixLongDate(bean.getEndTime()));
		}
		// The listeners are rebuilt on every bind so the captured position is the row currently
		// shown. A listener kept from an earlier bind would report the position the recycled view
		// held before.
		View.OnClickListener lookMyNum = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLookMyNum(position);
				}
			}
		};
		View.OnClickListener addTo = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onAddTo(position);
				}
			}
		};
		// Listeners are attached in both blocks whatever their visibility, so the same two "look
		// my number" views and the add-to view work in either state.
		holder.tv_ing_lookmyNum.setOnClickListener(lookMyNum);
		holder.tv_over_lookmyNum.setOnClickListener(lookMyNum);
		holder.tv_ing_addto.setOnClickListener(addTo);
		// The status view fires the same onAddTo callback as the add-to view.
		holder.tv_status.setOnClickListener(addTo);
		holder.ll_getter_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onGetterInfo(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_ing, ll_over, ll_getter_info;
		ImageView iv_ing_head, iv_over_head;
		ProgressBar pb_ing_bar;
		TextView tv_ing_title, tv_ing_total, tv_ing_surplus, tv_ing_addto, tv_ing_thisNum, tv_ing_lookmyNum;
		TextView tv_over_title, tv_over_total, tv_over_thisJoinNum, tv_over_lookmyNum;
		TextView tv_over_getter, tv_over_getterJoinNum, tv_over_luckyNum, tv_over_time, tv_status;
	}

	/**
	 * Replaces any earlier listener. Only one is kept.
	 */
	public void setOnIndianaRecordAllListener(IndianaRecordAllListener listener) {
		this.mListener = listener;
	}

	/**
	 * Every callback receives the adapter position, which indexes mData directly.
	 */
	public interface IndianaRecordAllListener {
		void onLookMyNum(int position);

		void onGetterInfo(int position);

		void onAddTo(int position);
	}
}
