package com.brabelor.jphd.app.activity.bask.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.bask.bean.BaskListBean;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.util.List;

/**
 * 晒单列表adapter
 */
public class BaskListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BaskListBean> mData;
	private DisplayImageOptions options;
	private OnBaskListListener mListener;

	public BaskListAdapter(Context mContext, List<BaskListBean> mData) {
		this.mContext = mContext;
		this.mData = mData;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public void updata(List<BaskListBean> mData) {
		this.mData = mData;
		notifyDataSetChanged();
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bask_lits_item, null);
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaskListBean bean = mData.get(position);
		ImageLoader.getInstance().displayImage(bean.getImg(), holder.head, options);
		holder.name.setText(bean.getUsername());
		holder.time.setText(TextUtils.isEmpty(bean.getSd_time()) ? "" : DateTimeUtil.getUnixLongDate(bean.getSd_time()));
		holder.title.setText(bean.getSd_title());
		holder.prize.setText("获奖商品：" + bean.getShop_title());
		holder.talk.setText(bean.getSd_content());

		// 最多显示3张图片
		String[] photos = TextUtils.isEmpty(bean.getSd_photolist()) ? new String[0] : bean.getSd_photolist().split(";");
		holder.layout_img.setVisibility(photos.length > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < holder.imgs.length; i++) {
			if (i < photos.length) {
				holder.imgs[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(photos[i], holder.imgs[i], options);
			} else {
				holder.imgs[i].setVisibility(View.INVISIBLE);
			}
		}

		holder.icon_parise.setBackgroundResource("1".equals(bean.getSd_type()) ? R.drawable.icon_parise_press : R.drawable.icon_parise_normal);
		holder.pariseNum.setText(bean.getZan_number());
		holder.commentNum.setText(bean.getPinglun());
		if (bean.isParise()) {
			holder.parise.setVisibility(View.VISIBLE);
			holder.parise.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.parise));
		} else {
			holder.parise.clearAnimation();
			holder.parise.setVisibility(View.GONE);
		}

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
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		ImageView[] imgs;
		TextView name, time, title, prize, talk, icon_parise, pariseNum, parise, commentNum;
		LinearLayout layout_img;
		View layout_praise, layout_comment;
	}

	public interface OnBaskListListener {
		void onPraise(int i);

		void onComment(int i);
	}
}
