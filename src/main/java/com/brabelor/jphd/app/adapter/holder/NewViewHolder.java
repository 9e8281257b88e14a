/*
 * Builds the product row for one home-page section. Each updateData call clears the row and
 * inflates one item view per product. It sets size, image, price text, a progress bar and
 * participant counts, plus a mark icon when the product's xiangou value is not "0". Clicks go to
 * the listener's onNewShop, with kind 1 for the header and kind 2 with the item's list index for
 * an item. The constructor only sets the title and the header click, so the row stays empty until
 * updateData is called.
 */
package com.brabelor.jphd.app.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.HomeShopBean;
import com.brabelor.jphd.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页最新上架ViewHolder
 */
public class NewViewHolder extends HomeViewHolder {
	
	public List<HomeShopBean> newCateData = new ArrayList<HomeShopBean>(); 
	
	private ImageView img_mark;
	private LinearLayout layout_newCate_list;
	
	public NewViewHolder(View v) {
		super(v);
		
		TextView layout_home_cate_tabName = (TextView) v.findViewById(R.id.layout_home_cate_tabName);
		layout_home_cate_tabName.setText("最新上架");
		LinearLayout layout_pop = (LinearLayout) v.findViewById(R.id.layout_pop);
		layout_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNewShop(1, 0);
				}
			}
		});
		layout_newCate_list = (LinearLayout) v.findViewById(R.id.layout_popshop_list);
	}
	

	@Override
	public View getView() {

		return super.getView();
	}
	
	public void updateData(List<HomeShopBean> mList) {
		newCateData.clear();
		newCateData.addAll(mList);
		// All old item views are dropped first, so each call rebuilds the row from the new list
		// rather than adding to it.
		layout_newCate_list.removeAllViews();

		// These arrays hold the views of the current call only; the click listeners capture the
		// index n rather than the arrays.
		final LinearLayout[] layout_popCate = new LinearLayout[newCateData.size()];
		final ImageView[] popCate_img = new ImageView[newCateData.size()];
		final TextView[] popCate_money = new TextView[newCateData.size()];
		final ProgressBar[] pipCate_pBar = new ProgressBar[newCateData.size()];
		final TextView[] popCate_canyunrenci = new TextView[newCateData.size()];
		final TextView[] popCate_zongrenci = new TextView[newCateData.size()];
		final TextView[] popCate_shengyurenci = new TextView[newCateData.size()];

		for (int i = 0; i < newCateData.size(); i++) {
			final int n = i;
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_pop_cate_item, null);
			// Each item is one third of the screen wide, for example 360 px on a 1080 px screen,
			// and its height wraps its content.
			view.setPadding(0, 5, 0, 5);
			
			//设置每个item宽高
			int wh = ScreenUtil.getScreenWidth(mContext) / 3;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					wh, AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			
			layout_newCate_list.addView(view);
			// img_mark is a field that is overwritten for each item, so after the loop it refers
			// to the last item's mark.
			this.img_mark = (ImageView) view.findViewById(R.id.img_mark);
			layout_popCate[i] = (LinearLayout) view.findViewById(R.id.layout_popCate);
			popCate_img[i] = (ImageView) view.findViewById(R.id.view_popcate_item_img);
			popCate_money[i] = (TextView) view.findViewById(R.id.view_popcate_item_money);
			//进度条
			pipCate_pBar[i] = (ProgressBar) view.findViewById(R.id.home_shop_item_progressbar);
			popCate_canyunrenci[i] = (TextView) view.findViewById(R.id.view_popcate_item_canyurenci);
			popCate_zongrenci[i] = (TextView) view.findViewById(R.id.view_popcate_item_zongrenshu);
			popCate_shengyurenci[i] = (TextView) view.findViewById(R.id.view_popcate_item_shengyurenci);
			
			layout_popCate[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clicked) {
					if (mListener != null) {
						mListener.onNewShop(2, n);
					}
				}
			});

			// The mark is hidden first and shown only when xiangou differs from "0", so a recycled
			// state never carries over.
			img_mark.setVisibility(View.GONE);

			if (!newCateData.get(i).getXiangou().equals("0")) {
				img_mark.setBackgroundResource(R.drawable.icon_mark2);
				img_mark.setVisibility(View.VISIBLE);
			}
			// This local w shadows the inherited screen width; the square image side is a quarter
			// of the screen minus ScreenUtil.getPixel(mContext, 5).
			int w = ScreenUtil.getScreenWidth(mContext) * 1/ 4
					- ScreenUtil.getPixel(mContext, 5);
			int h = w;
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					w, h);
			popCate_img[i].setLayoutParams(lp2);
			
			String path = newCateData.get(i).getThumb();
			ImageLoader.getInstance().displayImage(path, popCate_img[i],options);

			popCate_money[i].setText("价值:￥"+newCateData.get(i).getZongrenshu());
			
			//计算进度
			int pbNum = (Integer.parseInt(newCateData.get(i).getCanyurenshu()) * 100 /
					Integer.parseInt(newCateData.get(i).getZongrenshu()));
			pipCate_pBar[i].setProgress(pbNum);
			popCate_canyunrenci[i].setText(newCateData.get(i).getCanyurenshu());
			popCate_zongrenci[i].setText(newCateData.get(i).getZongrenshu());
			// Remaining is total minus participants; for example 120 - 30 = 90, and it is turned
			// into text by concatenating it with "".
			popCate_shengyurenci[i].setText((Integer.parseInt(newCateData.get(i).getZongrenshu())-Integer.parseInt(newCateData.get(i).getCanyurenshu()))+"");
			
			
		}
	}

}
