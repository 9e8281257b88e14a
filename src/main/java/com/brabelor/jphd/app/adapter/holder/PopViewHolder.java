/*
 * Fills one home-list section with a row of product cells. The constructor sets the section title
 * and wires the header tap. updateData copies the given beans and inflates one cell per bean,
 * showing an image, a value label, a progress bar and three counts read from the bean's string
 * fields. Every tap goes through the listener inherited from HomeViewHolder via onPopShop.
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

/**
 * mContext, mListener and options come from HomeViewHolder. The constructor has to run before
 * updateData because it looks up the cell container.
 */
public class PopViewHolder extends HomeViewHolder{
	private LinearLayout layout_popshop_list;
	/**商品分类数据**/
	public List<HomeShopBean> popCateData = new ArrayList<HomeShopBean>();
	/**
	 * Reassigned on every loop pass, so after updateData it points at the last cell's badge only.
	 */
	private ImageView img_mark;

	public PopViewHolder(View v) {
		super(v);
		((TextView) v.findViewById(R.id.layout_home_cate_tabName)).setText("人气推荐");
		LinearLayout layout_pop=(LinearLayout) v.findViewById(R.id.layout_pop);
		layout_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that arrive before a listener is set are ignored.
				if (mListener != null) {
					// Kind 1 with index 0 marks the section header, not any single product.
					mListener.onPopShop(1,0);
				}
			}
		});

		layout_popshop_list=(LinearLayout) v.findViewById(R.id.layout_popshop_list);
	}

	@Override
	public View getView() {
		return super.getView();
	}

	public void updateData(List<HomeShopBean> mList) {
		popCateData.clear();
		popCateData.addAll(mList);

		// Clearing first keeps repeated updateData calls from stacking old cells under new ones.
		layout_popshop_list.removeAllViews();

		// These arrays are local to one update and are sized to the bean count; with an empty list
		// the loop adds nothing.
		LinearLayout[] layout_popCate=new LinearLayout[popCateData.size()];
		ImageView[] popCate_img=new ImageView[popCateData.size()];
		TextView[] popCate_money=new TextView[popCateData.size()];
		ProgressBar[] pipCate_pBar=new ProgressBar[popCateData.size()];
		TextView[] popCate_canyunrenci=new TextView[popCateData.size()];
		TextView[] popCate_zongrenci=new TextView[popCateData.size()];
		TextView[] popCate_shengyurenci=new TextView[popCateData.size()];

		for (int i = 0; i < popCateData.size(); i++) {
			// The anonymous click listener can only capture a final value, so the loop index is
			// copied here.
			final int n=i;
		
			View view;
			// Inflating with a null root drops the item layout's own layout_ attributes, which is
			// why explicit params are set below.
			view = LayoutInflater.from(mContext).inflate(R.layout.view_pop_cate_item, null);
			view.setPadding(0, 5, 0, 5);
			/**宽度*/
			int wh= ScreenUtil.getScreenWidth(mContext)/3;
			// Each cell is a third of the screen width; on a 1080 px screen that is 360 px.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(wh, AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			
			layout_popshop_list.addView(view);
			img_mark=(ImageView) view.findViewById(R.id.img_mark);
			layout_popCate[i]=(LinearLayout) view.findViewById(R.id.layout_popCate);
			popCate_img[i]=(ImageView) view.findViewById(R.id.view_popcate_item_img);
			popCate_money[i]=(TextView) view.findViewById(R.id.view_popcate_item_money);
			pipCate_pBar[i]=(ProgressBar) view.findViewById(R.id.home_shop_item_progressbar);
			popCate_canyunrenci[i]=(TextView) view.findViewById(R.id.view_popcate_item_canyurenci);
			popCate_zongrenci[i]=(TextView) view.findViewById(R.id.view_popcate_item_zongrenshu);
			popCate_shengyurenci[i]=(TextView) view.findViewById(R.id.view_popcate_item_shengyurenci);

			layout_popCate[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Kind 2 carries the cell's position in popCateData.
						mListener.onPopShop(2,n);
					}
				}
			});
			
			// The badge is hidden by default and shown for any getXiangou() value other than "0";
			// a null value throws NullPointerException.
			img_mark.setVisibility(View.GONE);
			if(!popCateData.get(i).getXiangou().equals("0")){
				img_mark.setBackgroundResource(R.drawable.icon_mark2);
				img_mark.setVisibility(View.VISIBLE);
			}
			
			// The image is square at a quarter of the screen width minus getPixel(5); on a 1080 px
			// screen that is 270 px minus that amount.
			int w=ScreenUtil.getScreenWidth(mContext)*1/4-ScreenUtil.getPixel(mContext,5);
			int h=w;
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w,h);
			popCate_img[i].setLayoutParams(lp2);

			String path=popCateData.get(i).getThumb();
			ImageLoader.getInstance().displayImage(path, popCate_img[i], options);

			// The value label uses getZongrenshu, the same field that is shown as the total count.
			popCate_money[i].setText("价值:￥"+popCateData.get(i).getZongrenshu());

			// Integer percent: 37 joined of 120 gives 3700/120 = 30. A total of "0" throws
			// ArithmeticException, and non-numeric text throws NumberFormatException.
			int pbNum=Integer.parseInt(popCateData.get(i).getCanyurenshu())*100/Integer.parseInt(popCateData.get(i).getZongrenshu());
			pipCate_pBar[i].setProgress(pbNum);
			popCate_canyunrenci[i].setText(popCateData.get(i).getCanyurenshu());
			popCate_zongrenci[i].setText(popCateData.get(i).getZongrenshu());
			// Remaining = total − joined, so 120 and 37 give 83.
			popCate_shengyurenci[i].setText((Integer.parseInt(popCateData.get(i).getZongrenshu())-Integer.parseInt(popCateData.get(i).getCanyurenshu()))+"");
			
		}
	}

}
