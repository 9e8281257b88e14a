/*
 * Shows ad images in a ViewPager that moves on every 4 seconds while the view is attached to a
 * window, with dots marking the current page. updateData rebuilds the page views and dots and goes
 * back to page 0. The adapter serves the stored ImageView objects, page changes recolor the dots,
 * and taps report the page index to the listener.
 */
package com.brabelor.jphd.app.widget.imgrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.FocusAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点图轮播：自动翻页，底部圆点指示，点击回报序号。
 */
public class ImgRollView extends FrameLayout {

	private static final int ROLL_TIME = 4000;

	private ViewPager mPager;
	private LinearLayout mIndicator;
	/**
	 * Page views and dots are kept in matching order, one of each per data item.
	 */
	private List<ImageView> mPages = new ArrayList<ImageView>();
	private List<ImageView> mDots = new ArrayList<ImageView>();
	private OnItemClickLisener mListener;
	private DisplayImageOptions options;
	/**
	 * Created on the thread that builds the view, so the roll runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	private Runnable mRoll = new Runnable() {
		@Override
		public void run() {
			// With one page or none nothing moves, but the task still reposts itself. The modulo
			// wraps the last page back to the first: with 3 pages, page 2 goes to 0.
			if (mPages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
			}
			mHandler.postDelayed(this, ROLL_TIME);
		}
	};

	/**
	 * @param type 0 首页
	 */
	public ImgRollView(Context context, int type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.imgrollview, this, true);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (LinearLayout) findViewById(R.id.contanierIndicator);
		// Loading, empty-address and failed images all show the loading drawable.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading).showImageOnFail(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
		mPager.setAdapter(new RollAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public void setOnItemClickLisener(OnItemClickLisener listener) {
		mListener = listener;
	}

	public void updateData(List<FocusAdBean> data) {
		mPages.clear();
		mDots.clear();
		mIndicator.removeAllViews();
		// Dots are 8 dp square with a 4 dp margin on each side; at density 2 that is 16 px with 8
		// px margins.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < data.size(); i++) {
			// Copied into a final local so each click listener reports its own index.
			final int position = i;
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(position);
					}
				}
			});
			ImageLoader.getInstance().displayImage(data.get(i).getImg(), img, options);
			mPages.add(img);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			mIndicator.addView(dot, lp);
			mDots.add(dot);
		}
		// Together with POSITION_NONE in the adapter, this makes the pager drop its old page views
		// and rebuild them from mPages.
		mPager.getAdapter().notifyDataSetChanged();
		mPager.setCurrentItem(0, false);
		// Called directly because the dots have just been recreated with no image.
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setImageResource(i == position ? R.drawable.img_select_icon : R.drawable.img_unselect_icon);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps only one roll pending if the view is attached again.
		mHandler.removeCallbacks(mRoll);
		mHandler.postDelayed(mRoll, ROLL_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the repeating post, which would otherwise keep running and keep a reference to this
		// view.
		mHandler.removeCallbacks(mRoll);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as changed, so the pager recreates all of them on notify.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = mPages.get(position);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only takes the view out of the pager; it stays in mPages for reuse.
			container.removeView((View) object);
		}
	}

	/**
	 * 焦点图点击
	 */
	public interface OnItemClickLisener {
		public void onItemClick(int position);
	}
}
