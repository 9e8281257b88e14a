/*
 * Binds each BaskListBean to a row of the bask list and caches the row's views in a ViewHolder
 * stored as the view's tag. Each bind resets every view, including the photo slots and the like
 * heart, because a recycled row still holds the state of its previous bean. Taps on a row's like
 * and comment areas are forwarded by position to the OnBaskListListener that the activity sets,
 * and the activity owns mData and decides what happens.
 */
package com.brabelor.jphd.app.activity.bask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.bask.bean.BaskListBean;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ImageOptionsUtil;

import java.util.List;

/**
 * 晒单列表adapter
 */
public class BaskListAdapter extends SimpleListAdapter<BaskListBean> {
	private DisplayImageOptions options = ImageOptionsUtil.photo();
	/**
	 * May stay null; the click handlers check it, so taps made before setOnBaskListListener do
	 * nothing.
	 */
	private OnBaskListListener mListener;

	public BaskListAdapter(Context mContext, List<BaskListBean> mData) {
		super(mContext, mData, R.layout.adapter_bask_lits_item);
	}

	/**
	 * 按每条晒单的parise标记显示或隐藏小红心
	 */
	public void doPariseVisible(List<BaskListBean> mData) {
		updata(mData);
	}

	public void setOnBaskListListener(OnBaskListListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected void bindView(View convertView, BaskListBean bean, final int position) {
		// A null tag means a newly inflated row; a recycled row already carries its holder and
		// skips these lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.back_head_icon);
			holder.name = (TextView) convertView.findViewById(R.id.bask_list_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.bask_list_item_time);
			holder.title = (TextView) convertView.findViewById(R.id.bask_list_item_title);
			holder.prize = (TextView) convertView.findViewById(R.id.bask_list_item_prize);
			holder.talk = (TextView) convertView.findViewById(R.id.bask_list_item_talk);
			holder.layout_img = (LinearLayout) convertView.findViewById(R.id.layout_img);
			holder.imgs = new ImageView[] { (ImageView) convertView.findViewById(R.id.bask_list_item_img_1),
					(ImageView) convertView.findViewById(R.id.bask_list_item_img_2),
					(ImageView) convertView.findViewById(R.id.bask_list_item_img_3) };
			holder.layout_praise = convertView.findViewById(R.id.layout_praise);
			holder.icon_parise = (TextView) convertView.findViewById(R.id.tv_icon_parise);
			holder.pariseNum = (TextView) convertView.findViewById(R.id.tv_pariseNum);
			holder.parise = (TextView) convertView.findViewById(R.id.tv_parise);
			holder.layout_comment = convertView.findViewById(R.id.layout_comment);
			holder.commentNum = (TextView) convertView.findViewById(R.id.tv_commentNum);
			convertView.setTag(holder);
		}
		ImageLoader.getInstance().displayImage(bean.getImg(), holder.head, options);
		holder.name.setText(bean.getUsername());
		holder.time.setText(TextUtils.isEmpty(bean.getSd_time()) ? "" : DateTimeUtil.getUnixLongDate(bean.getSd_time()));
		holder.title.setText(bean.getSd_title());
		holder.prize.setText("获奖商品：" + bean.getShop_title());
		holder.talk.setText(bean.getSd_content());

		// 最多显示3张图片
		String[] photos = TextUtils.isEmpty(bean.getSd_photolist()) ? new String[0] : bean.getSd_photolist().split(";");
		// Zero photos hides the whole strip, and a null or empty sd_photolist counts as zero.
		holder.layout_img.setVisibility(photos.length > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < holder.imgs.length; i++) {
			if (i < photos.length) {
				holder.imgs[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(photos[i], holder.imgs[i], options);
			} else {
				// INVISIBLE rather than GONE keeps the slot's space. Example: "a;b" shows slots 1
				// and 2 and blanks slot 3, and a fourth address is never shown.
				holder.imgs[i].setVisibility(View.INVISIBLE);
			}
		}

		holder.icon_parise.setBackgroundResource("1".equals(bean.getSd_type()) ? R.drawable.icon_parise_press : R.drawable.icon_parise_normal);
		holder.pariseNum.setText(bean.getZan_number());
		holder.commentNum.setText(bean.getPinglun());
		// The activity sets this flag for one second after a successful like, and while it is true
		// each bind restarts the animation.
		if (bean.isParise()) {
			holder.parise.setVisibility(View.VISIBLE);
			holder.parise.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.parise));
		} else {
			holder.parise.clearAnimation();
			holder.parise.setVisibility(View.GONE);
		}

		// Listeners are set on every bind so that a recycled row reports its current position, not
		// the position it was created for.
		holder.layout_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPraise(position);
				}
			}
		});
		holder.layout_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onComment(position);
				}
			}
		});
	}

	class ViewHolder {
		ImageView head;
		ImageView[] imgs;
		TextView name, time, title, prize, talk, icon_parise, pariseNum, parise, commentNum;
		LinearLayout layout_img;
		View layout_praise, layout_comment;
	}

	/**
	 * i is the position bindView received for the tapped row.
	 */
	public interface OnBaskListListener {
		void onPraise(int i);

		void onComment(int i);
	}
}
