package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.R;

import java.util.List;

/**
 * 晒单上传图片adapter：显示服务器返回的图片地址，可删除
 */
public class AgentImgsAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> imageUrls;
	private DisplayImageOptions options;
	private OnDelImgClickListener mListener;

	public AgentImgsAdapter(Context mContext, List<String> imageUrls) {
		this.mContext = mContext;
		this.imageUrls = imageUrls;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.build();
	}

	public void setOnDelImgClickListener(OnDelImgClickListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_agent_img_item, null);
		}
		ImageLoader.getInstance().displayImage(imageUrls.get(position), (ImageView) convertView.findViewById(R.id.ImageView_item_img), options);
		convertView.findViewById(R.id.Btn_item_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.del(position);
				}
			}
		});
		return convertView;
	}

	public interface OnDelImgClickListener {
		void del(int index);
	}
}
