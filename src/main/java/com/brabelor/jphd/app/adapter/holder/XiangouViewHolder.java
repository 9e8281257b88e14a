/*
 * Shows a home section made of a block with three fixed slots, followed by a grid. The first
 * bean's image fills the large slot. The second and third beans fill two side slots with an image,
 * a title and a line of text. Beans from the fourth on go to a HomeXiangouAdapter grid. Clicks
 * report to the inherited listener through onXiangou: kind 1 with index 0–2 for the slots, and
 * kind 2 with the grid position plus 3 for grid items. These indexes line up with the list given
 * to updateData.
 */
package com.brabelor.jphd.app.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.HomeXiangouAdapter;
import com.brabelor.jphd.app.bean.HomeXiangouBean;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.widget.autogridview.AutoGridView2;

import java.util.ArrayList;
import java.util.List;

public class XiangouViewHolder extends HomeViewHolder{
	/**限购数据**/
	public List<HomeXiangouBean> XiangouCateData = new ArrayList<HomeXiangouBean>();
	private LinearLayout layout_xiangou_1,layout_xiangou_1_2,layout_xiangou_1_3,layout_xiangou_list;
	private AutoGridView2 gridView;
	private ImageView img_xiangou1_1,img_xiangou1_2,img_xiangou1_3;
	private TextView tv_xiangou1_2_title,tv_xiangou1_3_title,tv_xiangou1_2_content,tv_xiangou1_3_content;
	private HomeXiangouAdapter mAdapter;
	
	public XiangouViewHolder(View v) {
		super(v);
		
		layout_xiangou_1 = (LinearLayout)v.findViewById(R.id.layout_xiangou_1);
		layout_xiangou_1_2 = (LinearLayout)v.findViewById(R.id.layout_xiangou_1_2);
		layout_xiangou_1_3 = (LinearLayout)v.findViewById(R.id.layout_xiangou_1_3);
		layout_xiangou_list = (LinearLayout)v.findViewById(R.id.layout_xiangou_list);
		
		gridView=(AutoGridView2) v.findViewById(R.id.xiangou_gridView);
		
		
		// The block's height is 60% of the screen width minus 30, and its width fills the parent;
		// on a 1080 px screen the height is 648 − 30 = 618.
		int w=ScreenUtil.getScreenWidth(mContext)*6/10-30;
		int h=w;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h);
		layout_xiangou_1.setLayoutParams(lp);
		
		img_xiangou1_1 = (ImageView) v.findViewById(R.id.img_xiangou1_1);
		img_xiangou1_2 = (ImageView) v.findViewById(R.id.img_xiangou1_2);
		img_xiangou1_3 = (ImageView) v.findViewById(R.id.img_xiangou1_3);

		tv_xiangou1_2_title = (TextView) v.findViewById(R.id.tv_xiangou1_2_title);
		tv_xiangou1_3_title = (TextView) v.findViewById(R.id.tv_xiangou1_3_title);
		
		tv_xiangou1_2_content = (TextView) v.findViewById(R.id.tv_xiangou1_2_content);
		tv_xiangou1_3_content = (TextView) v.findViewById(R.id.tv_xiangou1_3_content);
		
		// The adapter is built over the list while it is still empty; content only arrives through
		// updateData.
		mAdapter = new HomeXiangouAdapter(mContext, XiangouCateData);
		gridView.setAdapter(mAdapter);
		
		img_xiangou1_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onXiangou(1,0);
				}
			}
		});
		layout_xiangou_1_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onXiangou(1,1);
				}
			}
		});
		layout_xiangou_1_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onXiangou(1,2);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null) {
					// Grid position 0 is the fourth entry of the list passed to updateData, hence
					// the offset of 3.
					mListener.onXiangou(2,position+3);
				}
			}
		});
		
			
	}

	@Override
	public View getView() {
		return super.getView();
	}

	
	public void updateData(List<HomeXiangouBean> mList) {
		XiangouCateData.clear();
		XiangouCateData.addAll(mList);
		
		// An empty list hides the whole block and leaves the adapter untouched.
		if(XiangouCateData.size()>0){
			layout_xiangou_1.setVisibility(View.VISIBLE);
			int w=ScreenUtil.getScreenWidth(mContext)*6/10-30;
			// The side images are square with side w/6 + 10; with w = 618 that gives 103 + 10 =
			// 113.
			int h= w*1/6+10;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(h, h);
			// INVISIBLE rather than GONE keeps the empty slot's space, so the layout does not
			// shift when only one or two entries arrive.
			layout_xiangou_1_2.setVisibility(XiangouCateData.size()>=2 ? View.VISIBLE : View.INVISIBLE);
			layout_xiangou_1_3.setVisibility(XiangouCateData.size()>=3 ? View.VISIBLE : View.INVISIBLE);
			
			if(XiangouCateData.size()>=1)
				ImageLoader.getInstance().displayImage(XiangouCateData.get(0).getContent(), img_xiangou1_1, options);

			if(XiangouCateData.size()>=2){
				tv_xiangou1_2_title.setTextColor(Color.rgb(52, 173, 251));
				tv_xiangou1_2_title.setText(XiangouCateData.get(1).getTitle1());
				tv_xiangou1_2_content.setText(XiangouCateData.get(1).getTitle2());
				// One params object is shared by both side images, so they always get the same
				// size.
				img_xiangou1_2.setLayoutParams(lp);
				ImageLoader.getInstance().displayImage(XiangouCateData.get(1).getContent(), img_xiangou1_2, options);
			}
			
			if(XiangouCateData.size()>=3){
				tv_xiangou1_3_title.setTextColor(Color.rgb(240, 170, 40));
				tv_xiangou1_3_title.setText(XiangouCateData.get(2).getTitle1());
				tv_xiangou1_3_content.setText(XiangouCateData.get(2).getTitle2());
				img_xiangou1_3.setLayoutParams(lp);
				ImageLoader.getInstance().displayImage(XiangouCateData.get(2).getContent(), img_xiangou1_3, options);
			}
			
			// Removes the three entries already shown in fixed slots, so the grid starts at the
			// fourth; this shrinks XiangouCateData itself. With three or fewer entries the grid is
			// emptied.
			if(XiangouCateData.size()>3){
				for (int i = 0; i < 3; i++) {
					XiangouCateData.remove(0);
				}
			}else{
				XiangouCateData.clear();
			}
			mAdapter.update(XiangouCateData);
		}else{
			// This only hides the block; the grid keeps whatever an earlier update gave it.
			layout_xiangou_1.setVisibility(View.GONE);
		}
		
	}

}
