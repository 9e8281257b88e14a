/*
 * Wraps an ImgRollView as a home-page advert slider: its height comes from the screen width, data
 * updates pass straight through, and item clicks are forwarded to the listener's onAd.
 */
package com.brabelor.jphd.app.adapter.holder;

import android.view.View;
import android.widget.AbsListView;

import com.brabelor.jphd.app.bean.FocusAdBean;
import com.brabelor.jphd.app.widget.imgrollview.ImgRollView;

import java.util.List;

//焦点广告
public class FocusadViewHolder extends HomeViewHolder implements ImgRollView.OnItemClickLisener {

	public ImgRollView view;
	
	public FocusadViewHolder(View view) {
		super(view);
		this.view = (ImgRollView)view;
		// Height is 12/25 of the screen width w from the base class; for example 1080 px gives
		// 12960/25 = 518.
		int h =  w* 12/25;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
		view.setLayoutParams(lp);
	}

	@Override
	public View getView() {
		// The click listener is attached here and not in the constructor, so taps are forwarded
		// only after getView has been called.
		view.setOnItemClickLisener(this);
		return super.getView();
	}
	
	public void updateData(List<FocusAdBean> mData) {
		view.updateData(mData);
	}

	@Override
	public void onItemClick(int position) {
		if(mListener!=null){
			mListener.onAd(position);
		}
		
	}

}
