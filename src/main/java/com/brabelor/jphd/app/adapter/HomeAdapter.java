/*
 * Drives a home screen list with a fixed seven sections, one per position from 0 to 6: focus ads,
 * categories, newest-draw items, popular items, new items, limited items and bask posts. Each
 * section is built once by its own holder type, filled with that section's data, and cached in
 * mHolder so later getView calls return the same view. Every section keeps its data in its own
 * field, which the constructor starts as an empty list (position 2 uses the list passed in). The
 * update methods store the new list and, if that section's holder already exists, push the list
 * into it as well. The OnHomeListener is handed to the holder on every getView.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.holder.BaskViewHolder;
import com.brabelor.jphd.app.adapter.holder.CateViewHolder;
import com.brabelor.jphd.app.adapter.holder.FocusadViewHolder;
import com.brabelor.jphd.app.adapter.holder.HomeViewHolder;
import com.brabelor.jphd.app.adapter.holder.NewJiexiaoViewHolder;
import com.brabelor.jphd.app.adapter.holder.NewViewHolder;
import com.brabelor.jphd.app.adapter.holder.PopViewHolder;
import com.brabelor.jphd.app.adapter.holder.XiangouViewHolder;
import com.brabelor.jphd.app.bean.CateBean;
import com.brabelor.jphd.app.bean.FocusAdBean;
import com.brabelor.jphd.app.bean.HomeBaskBean;
import com.brabelor.jphd.app.bean.HomeShopBean;
import com.brabelor.jphd.app.bean.HomeXiangouBean;
import com.brabelor.jphd.app.widget.imgrollview.ImgRollView;
import com.brabelor.jphd.app.widget.noscrollgridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends BaseAdapter {
	/**
	 * getView handles exactly these seven positions, 0 through 6.
	 */
	public static final int   DEFCOUNT = 7 ;
	

	/**
	 * Holder cache keyed by position; once a section exists, its view is returned again and
	 * convertView is ignored.
	 */
	private Map<Integer, HomeViewHolder> mHolder = new HashMap<Integer, HomeViewHolder>() ;
	private List<HomeShopBean> mData;
	private Context mContext;
	private OnHomeListener mListener ;
	private List< FocusAdBean > adData ;
	private List< CateBean > dtCateData ;
	private List< HomeShopBean > popCateData ;
	private List< HomeShopBean > newCateData ;
	private List< HomeXiangouBean > xiangouCateData ;
	
	private List< HomeBaskBean > baskCateData ;

	
	/**
	 * Section lists start empty, so a holder created before any update receives an empty list
	 * rather than null.
	 */
	public HomeAdapter(Context context,  List<HomeShopBean> data ){
		mContext = context ;
		mData = data ;
		
		adData = new ArrayList<FocusAdBean>();
		dtCateData = new ArrayList<CateBean>();
		popCateData = new ArrayList<HomeShopBean>();
		newCateData = new ArrayList<HomeShopBean>();
		xiangouCateData = new ArrayList<HomeXiangouBean>();
		baskCateData = new ArrayList<HomeBaskBean>();
	}
	
	@Override
	public int getCount() {
		return DEFCOUNT ;
	}

	@Override
	public Object getItem(int i) {
		// Sections have no single backing item, so no item object is returned.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HomeViewHolder  holder = null ;
		// Each branch repeats one pattern: reuse the cached holder, or build the section's view
		// and holder, load the data stored so far, and cache it.
		if(position == 0){
			if(mHolder.containsKey(position)){
				holder = mHolder.get(position);
			}else{
				// The second constructor argument is passed through as written.
				ImgRollView view = new ImgRollView(mContext, 0);
				holder = new FocusadViewHolder(view);
				((FocusadViewHolder) holder).updateData(adData);
				mHolder.put(position, holder);
			}
		}else if(position == 1){
			if(mHolder.containsKey(position)){
				holder = mHolder.get(position);
			}else{
				NoScrollGridView view = new NoScrollGridView(mContext);
				holder = new CateViewHolder(view);
				((CateViewHolder) holder).updateData(dtCateData);
				mHolder.put(position, holder);
			}
		}else if(position == 2){
			if(mHolder.containsKey(position)){
				holder = mHolder.get(position);
			}else{
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_newshop_cate, null);
				holder = new NewJiexiaoViewHolder(view);
				((NewJiexiaoViewHolder) holder).updateData(mData);
				mHolder.put(position, holder);
			}
		}else if(position == 3){
			if(mHolder.containsKey(position)){
				holder = mHolder.get(position);
			}else{
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_pop_cate, null);
				holder = new PopViewHolder(view);
				((PopViewHolder) holder).updateData(popCateData);
				mHolder.put(position, holder);
			}
		}else if(position == 4){
			if(mHolder.containsKey(position)){
				holder = mHolder.get(position);
			}else{
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_new_shop_cate, null);
				holder = new NewViewHolder(view);
				((NewViewHolder) holder).updateData(newCateData);
				mHolder.put(position, holder);
			}
		}else if(position == 5){
			if(mHolder.containsKey(position)){
				holder = mHolder.get(position);
			}else{
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_xiangou_cate, null);
				holder = new XiangouViewHolder(view);
				((XiangouViewHolder) holder).updateData(xiangouCateData);
				mHolder.put(position, holder);
			}
		}else if(position == 6){
			if(mHolder.containsKey(position)){
				holder = mHolder.get(position);
			}else{
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_bask_cate, null);
				// Unlike the other sections, this holder gets its data through the constructor, as
				// a new ArrayList holding the current bask entries.
				holder = new BaskViewHolder(view , new ArrayList<HomeBaskBean>(baskCateData) );
				mHolder.put(position, holder);
			}
		}
		
		// Set on every call, so a listener assigned after a holder was built still reaches that
		// holder.
		holder.setOnHomeListener(mListener);
		return holder.getView();
	}

	/**
	 * Each update keeps its data, so a section that getView builds later starts with it.
	 */
	public void  updateFocusAds(List< FocusAdBean > ads){
		adData = ads ;
		// Unlike the later update methods, this one pushes the ads into an existing holder without
		// checking any of the holder's fields.
		if(mHolder.containsKey(0)){
			FocusadViewHolder  holder = (FocusadViewHolder) mHolder.get(0);
			holder.updateData(ads);
		}
	}
	
	public void  updateCate(List< CateBean > dtCates ){
		dtCateData = dtCates ;
		if(mHolder.containsKey(1)){
			CateViewHolder holder = (CateViewHolder) mHolder.get(1);
			// If the holder exists but its dtCateAdapter is null, the list is only stored in
			// dtCateData and the visible section is left as it was.
			if(holder.dtCateAdapter != null){
				holder.updateData(dtCates);
			}
		}
	}
	
	public void  updataNewshopCate(List< HomeShopBean > nsCates  ){
		// Replaces the constructor's list, because position 2 reads mData.
		mData = nsCates ;
		if(mHolder.containsKey(2)){
			NewJiexiaoViewHolder holder = (NewJiexiaoViewHolder) mHolder.get(2);
			if(holder.mData != null){
				holder.updateData(nsCates);
			}
		}
	}
	
	public void  updataPopShopCate(List< HomeShopBean > popCates  ){
		popCateData = popCates ;
		if(mHolder.containsKey(3)){
			PopViewHolder  holder = (PopViewHolder) mHolder.get(3);
			if(holder.popCateData != null){
				holder.updateData(popCates);
			}
		}
	}

	public void  updataNewShopCate(List< HomeShopBean > newCates ){
		// The same store-then-push pattern as above, with the push guarded by the holder's own
		// list field.
		newCateData = newCates ;
		if(mHolder.containsKey(4)){
			NewViewHolder  holder = (NewViewHolder) mHolder.get(4);
			if(holder.newCateData != null){
				holder.updateData(newCates);
			}
		}
		
	}
	
	public void  updataXiangouCate(List< HomeXiangouBean > xiangouCates ){
		xiangouCateData = xiangouCates ;
		if(mHolder.containsKey(5)){
			XiangouViewHolder  holder = (XiangouViewHolder) mHolder.get(5);
			if(holder.XiangouCateData != null){
				holder.updateData(xiangouCates);
			}
		}
	}
	
	public void  updataBaskShopCate(List< HomeBaskBean > baskCates ){
		// Later getView calls return the cached holder, so storing the list here affects only a
		// holder that has not been built yet.
		baskCateData = baskCates ;
		
		if(mHolder.containsKey(6)){
			BaskViewHolder  holder = (BaskViewHolder) mHolder.get(6);
			if(holder.shaidanCateData != null){
				holder.updateData(baskCates);
			}
		}
	}
	
	/**
	 * Handed to the holders on the next getView for each position.
	 */
	public void  setOnHomeListener(OnHomeListener listener ){
		mListener = listener ;
	}
	
	/**
	 * One callback per home section; for each section, the meaning of the two indexes is set by
	 * that section's holder.
	 */
	public interface OnHomeListener{
		public void  onAd(int postion);
		public void  onCate(int position , int childPostion);
		
		public void  onNewJiexiaoShop(int position , int childPostion );
		public void  onPopShop(int position , int childPostion );
		public void  onNewShop(int position , int childPostion );
		public void  onXiangou(int position , int childPostion );
		public void  onBaskShop(int position , int childPostion );

	}

}
