/*
 * Fills a home-page section from a list of entries: the first three go into fixed image-and-title
 * tiles, and any further entries go into a grid through HomeBaskCateAdapter. The constructor and
 * updateData apply the same rules. The entry count decides which tiles are visible, the three
 * leading entries are drawn, and then those three are removed so the grid holds only the rest.
 * Every click is passed to the shared listener as a kind code plus an index, and indexes count
 * from the start of the full list. Both methods change the held list in place.
 */
package com.brabelor.jphd.app.adapter.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.HomeBaskCateAdapter;
import com.brabelor.jphd.app.bean.HomeBaskBean;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.widget.autogridview.AutoGridView2;

import java.util.ArrayList;
import java.util.List;

public class BaskViewHolder extends HomeViewHolder {
	
	/**
	 * The constructor replaces this with the caller's own list object, so removing the first three
	 * entries there also shortens the caller's list, and later clear/addAll calls act on that same
	 * object.
	 */
	public List<HomeBaskBean> shaidanCateData = new ArrayList<HomeBaskBean>();
	/**
	 * Stays null until some call gets more than three entries; updateData checks for null before
	 * reusing it.
	 */
	private HomeBaskCateAdapter mAdapter;
	
	LinearLayout layout_baskView;
	ImageView view_bask_cate_img1;
	ImageView view_bask_cate_img2;
	ImageView view_bask_cate_img3;
	TextView view_bask_cate_tv1;
	TextView view_bask_cate_tv2;
	TextView view_bask_cate_tv3;
	/**
	 * layout_2 and layout_3 wrap the second and third tiles; they are set INVISIBLE rather than
	 * GONE, which keeps their space in the row.
	 */
	private RelativeLayout layout_2;
	private RelativeLayout layout_3;
	
	private AutoGridView2 gridView;

	public BaskViewHolder(final View v, List<HomeBaskBean> data) {
		super(v);
		this.shaidanCateData = data;
		layout_baskView = (LinearLayout) v.findViewById(R.id.layout_baskView);
		// The section is square, with its height fixed at three quarters of the screen width; for
		// example 1080 px gives 810.
		int w = ScreenUtil.getScreenWidth(mContext) * 3 / 4;
		int h = w;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, h);
		layout_baskView.setLayoutParams(lp);
		
		gridView = (AutoGridView2) v.findViewById(R.id.bask_gridView);
		LinearLayout layout_bask = (LinearLayout) v.findViewById(R.id.layout_bask);
		TextView layout_home_cate_tabName = (TextView) v.findViewById(R.id.layout_home_cate_tabName);
		layout_home_cate_tabName.setText("晒单分享");	
	
		view_bask_cate_img1= (ImageView) v.findViewById(R.id.view_bask_cate_img1);
		view_bask_cate_img2= (ImageView) v.findViewById(R.id.view_bask_cate_img2);
		view_bask_cate_img3= (ImageView) v.findViewById(R.id.view_bask_cate_img3);
		view_bask_cate_tv1= (TextView) v.findViewById(R.id.view_bask_cate_tv1);
		view_bask_cate_tv2= (TextView) v.findViewById(R.id.view_bask_cate_tv2);
		view_bask_cate_tv3= (TextView) v.findViewById(R.id.view_bask_cate_tv3);
		layout_2 = (RelativeLayout) v.findViewById(R.id.layout_2);
		layout_3 = (RelativeLayout) v.findViewById(R.id.layout_3);
		
		// CENTER draws each tile image at its own size, centred, without scaling it to the view.
		view_bask_cate_img1.setScaleType(ImageView.ScaleType.CENTER);
		view_bask_cate_img2.setScaleType(ImageView.ScaleType.CENTER);
		view_bask_cate_img3.setScaleType(ImageView.ScaleType.CENTER);
		
		// Kind code 1 with index 0 marks a click on the section header.
		layout_bask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBaskShop(1, 0);
				}
				
			}
		});
		// Kind code 2 marks the fixed tiles; the second argument is the tile's index, 0 to 2, in
		// the full list.
		view_bask_cate_img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBaskShop(2, 0);
				}
				
			}
		});
		view_bask_cate_img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBaskShop(2, 1);
				}
				
			}
		});
		
		view_bask_cate_img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBaskShop(2, 2);
				}
				
			}
		});
		// Grid rows start after the three tiles, so adding 3 maps a grid position back to the
		// full-list index; grid position 0 reports index 3.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null) {
					mListener.onBaskShop(3, position+3);
				}
				
			}
		});
		
		// 0 entries hide the whole section; 1, 2 or 3 or more entries show that many tiles, and
		// the unused tiles stay INVISIBLE.
		if (shaidanCateData.size() == 0) {
			this.layout_baskView.setVisibility(View.GONE);
		}else if (shaidanCateData.size() == 1) {
			this.layout_baskView.setVisibility(View.VISIBLE);
			this.layout_2.setVisibility(View.INVISIBLE);
			this.layout_3.setVisibility(View.INVISIBLE);
		}else if (shaidanCateData.size() == 2) {
			this.layout_baskView.setVisibility(View.VISIBLE);
			this.layout_2.setVisibility(View.VISIBLE);
			this.layout_3.setVisibility(View.INVISIBLE);
		}else if (shaidanCateData.size() >= 3) {
			this.layout_baskView.setVisibility(View.VISIBLE);
			this.layout_2.setVisibility(View.VISIBLE);
			this.layout_3.setVisibility(View.VISIBLE);
		}
		
		// Each tile is filled only if its entry exists; tiles beyond the count keep whatever they
		// showed before.
		if (shaidanCateData.size() >= 1) {
			ImageLoader.getInstance().displayImage(
					shaidanCateData.get(0).getSd_photolist(), view_bask_cate_img1, options);
			view_bask_cate_tv1.setText(shaidanCateData.get(0).getSd_title());
		}
		if (shaidanCateData.size() >= 2) {
			ImageLoader.getInstance().displayImage(
					shaidanCateData.get(1).getSd_photolist(), view_bask_cate_img2, options);
			view_bask_cate_tv2.setText(shaidanCateData.get(1).getSd_title());
		}
		if (shaidanCateData.size() >= 3) {
			ImageLoader.getInstance().displayImage(
					shaidanCateData.get(2).getSd_photolist(), view_bask_cate_img3, options);
			view_bask_cate_tv3.setText(shaidanCateData.get(2).getSd_title());
		}
		
		// the first three entries are shown above, the rest go into the grid
		if (shaidanCateData.size() > 3) {
			// Removing index 0 three times drops the three entries already shown in the tiles.
			// With exactly three or fewer entries nothing is removed and no grid adapter is made.
			for (int i = 0; i < 3; i++) {
				shaidanCateData.remove(0);
			}
			mAdapter = new HomeBaskCateAdapter(mContext, shaidanCateData);
			gridView.setAdapter(mAdapter);
		}
	}

	@Override
	public View getView() {

		return super.getView();
	}
	
	/**
	 * Copies mList into the held list, then repeats the constructor's visibility, tile and grid
	 * steps; the counts read from mList equal the held list's size after the copy.
	 */
	public void updateData(List<HomeBaskBean> mList) {
		shaidanCateData.clear();
		shaidanCateData.addAll(mList);
		if (shaidanCateData.size() == 0) {
			this.layout_baskView.setVisibility(View.GONE);
		}else if (shaidanCateData.size() == 1) {
			this.layout_baskView.setVisibility(View.VISIBLE);
			this.layout_2.setVisibility(View.INVISIBLE);
			this.layout_3.setVisibility(View.INVISIBLE);
		}else if (shaidanCateData.size() == 2) {
			this.layout_baskView.setVisibility(View.VISIBLE);
			this.layout_2.setVisibility(View.VISIBLE);
			this.layout_3.setVisibility(View.INVISIBLE);
		}else if (shaidanCateData.size() >= 3) {
			this.layout_baskView.setVisibility(View.VISIBLE);
			this.layout_2.setVisibility(View.VISIBLE);
			this.layout_3.setVisibility(View.VISIBLE);
		}
		
		if (mList.size() >= 1) {
			ImageLoader.getInstance().displayImage(
					shaidanCateData.get(0).getSd_photolist(), view_bask_cate_img1, options);
			view_bask_cate_tv1.setText(shaidanCateData.get(0).getSd_title());
		}
		if (mList.size() >= 2) {
			ImageLoader.getInstance().displayImage(
					shaidanCateData.get(1).getSd_photolist(), view_bask_cate_img2, options);
			view_bask_cate_tv2.setText(shaidanCateData.get(1).getSd_title());
		}
		if (mList.size() >= 3) {
			ImageLoader.getInstance().displayImage(
					shaidanCateData.get(2).getSd_photolist(), view_bask_cate_img3, options);
			view_bask_cate_tv3.setText(shaidanCateData.get(2).getSd_title());
		}
		
		// With three or fewer entries the grid is emptied.
		if (mList.size() > 3) {
			for (int i = 0; i < 3; i++) {
				shaidanCateData.remove(0);
			}
			// This creates the grid adapter for the first time when the constructor had three or
			// fewer entries.
			if (mAdapter == null) {
				mAdapter = new HomeBaskCateAdapter(mContext, shaidanCateData);
				gridView.setAdapter(mAdapter);
			} else {
				mAdapter.update(shaidanCateData);
			}
		} else if (mAdapter != null) {
			// With three or fewer entries the list is emptied only when a grid adapter exists;
			// otherwise it keeps those entries.
			shaidanCateData.clear();
			mAdapter.update(shaidanCateData);
		}
	}
}
