/*
 * Shows a list of image urls, each with a delete button whose click only reports that row's
 * position to the listener the owner set, leaving removal of the url from the list to that
 * listener.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 晒单上传图片adapter：显示服务器返回的图片地址，可删除
 */
public class AgentImgsAdapter extends SimpleListAdapter<String> {
	private DisplayImageOptions options;
	private OnDelImgClickListener mListener;

	public AgentImgsAdapter(Context mContext, List<String> imageUrls) {
		super(mContext, imageUrls, R.layout.view_agent_img_item);
		// Images are cached in memory only, not on disk.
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
	protected void bindView(View convertView, String url, final int position) {
		ImageLoader.getInstance().displayImage(url, (ImageView) convertView.findViewById(R.id.ImageView_item_img), options);
		// A new listener is set on every bind so it carries this row's current position. Until a
		// listener is set, a tap does nothing.
		convertView.findViewById(R.id.Btn_item_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.del(position);
				}
			}
		});
	}

	public interface OnDelImgClickListener {
		void del(int index);
	}
}
