/*
 * Binds cart rows that pair each ListBean with the CarBean at the same position. Each row shows a
 * title, totals, an editable quantity, down/up buttons, a limit mark and hint, and an edit-mode
 * selection toggle. While binding, a stored quantity larger than the row's allowed count is
 * clamped, saved through SharedPreferencesUtil.upCar and reported with onUpCar. User actions on a
 * row (up, down, typing, done key, focus loss, select toggle) go to one OnListListener by
 * position. A static isUp flag, set by a touch on any quantity field and cleared by isUp(),
 * decides whether text changes are forwarded.
 */
package com.brabelor.jphd.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.bean.CarBean;
import com.brabelor.jphd.app.bean.ListBean;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import java.util.List;

public class ListAdapter extends BaseAdapter {

	private List<ListBean> mData;
	/**
	 * Cart entries indexed in parallel with mData. When non-empty it needs an entry for every row
	 * position, since getView reads mList.get(position).
	 */
	private List<CarBean> mList;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Holder of the most recently bound row, overwritten on every getView call. Listeners
	 * therefore capture the local itemHolder copy instead.
	 */
	Holder holder;
	private OnListListener mListener;
	/**
	 * Static, so the flag is shared by every ListAdapter instance. It turns true on a touch-down
	 * in any quantity field and stays true until isUp() is called.
	 */
	private static boolean isUp = false;
	/**
	 * Position of the row whose quantity field was last touched or last bound.
	 */
	int editPosition = 0;
	public ListAdapter(Context context, List<ListBean> list, List<CarBean> carList) {
		mContext = context;
		mData = list;
		mList = carList;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
		.build();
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

	@SuppressWarnings("unused")
	public View getView(final int position, View v, ViewGroup arg2) {
		
		if(v==null){
			holder = new Holder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.adapter_list_item, null);
			holder.layout_choose = (LinearLayout) v.findViewById(R.id.layout_choose);
			holder.mChoose = (TextView) v.findViewById(R.id.list_item_choose);
			holder.mMark = (ImageView) v.findViewById(R.id.list_item_mark);
			holder.mImg = (ImageView) v.findViewById(R.id.list_item_img);
			holder.mTitle = (TextView) v.findViewById(R.id.list_item_title);
			holder.mZongrenshu = (TextView) v.findViewById(R.id.list_item_zongrenshu);
			holder.mShenyu = (TextView) v.findViewById(R.id.list_item_shengyu);
			holder.btn_down = (TextView) v.findViewById(R.id.list_item_down);
			holder.btn_up = (TextView) v.findViewById(R.id.list_item_up);
			holder.mNum = (EditText) v.findViewById(R.id.list_item_num);
			holder.hint_10yuan = (TextView) v.findViewById(R.id.hint_10yuan);
			v.setTag(holder);
		}else{
			holder = (Holder) v.getTag();
		}
		final Holder itemHolder = holder;
		System.out.println("--------呵呵 :" + position);
			   // The watcher of the row's previous binding is removed, so the field reports its own row.
			   holder.mNum.removeTextChangedListener(holder.watcher);
			   // The watcher is attached before the quantity text is set below. The programmatic
			   // setText therefore also passes through it and reaches onEditTextChanger whenever
			   // isUp is still true.
			   holder.mNum.addTextChangedListener(holder.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(isUp&&mListener != null){
						mListener.onEditTextChanger(position, s.toString().trim());
					}
					
				}
			});

			// 监听 editText 完成事件
			holder.mNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Done and Next both report onEditTextDone. Returning false lets the editor
					// carry on with its default action.
					if (actionId == EditorInfo.IME_ACTION_DONE
							||actionId == EditorInfo.IME_ACTION_NEXT) {
						if(mListener != null){
							mListener.onEditTextDone(position);
						}
					}
					return false;
				}
			});
			
			 // Returns false so the field still receives the touch and handles focus and cursor
			 // placement normally.
			 holder.mNum.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
			 if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 // Records which row is being edited.
			 editPosition = position;
			 isUp = true;
			 }
			 return false;
			 }
			 });
			 
			 holder.mNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						System.out.println("---------获得焦点：" + editPosition);
					}else{
						System.out.println("---------失去焦点：" + editPosition);
						// Losing focus reports onLose with the position this row was last bound
						// to.
						if(mListener != null){
							mListener.onLose(position);
						}
					}
				}
			});

		// Image side is a fifth of screen width plus a 30-unit margin from ScreenUtil.getPixel.
		// With a 1080 px screen and a 90 px margin, (1080 + 90) / 5 = 234.
		int w = (ScreenUtil.getScreenWidth(mContext)+(ScreenUtil.getPixel(mContext, 30)))*1/5;
		int h = w;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.setMargins(0, 0, 0, 0);
		holder.mImg.setLayoutParams(layoutParams);
		
		ImageLoader.getInstance().displayImage(mData.get(position).getThumb(), holder.mImg, options);
		
		// The period prefix is added only when qishu is neither null nor empty; both other cases
		// show the bare title.
		if(mData.get(position).getQishu()!=null){
			if(!mData.get(position).getQishu().equals("")){
				holder.mTitle.setText("[第"+mData.get(position).getQishu()+"期]"+mData.get(position).getTitle());
			}else{
				holder.mTitle.setText(mData.get(position).getTitle());
			}
		}else{
			holder.mTitle.setText(mData.get(position).getTitle());
		}
		holder.mZongrenshu.setText("总需"+mData.get(position).getZongrenshu()+"人次");
		holder.mShenyu.setText(mData.get(position).getShengyurenshu());
		// The mark is hidden first so a recycled view loses the previous row's mark. It is shown
		// again only for xiangou "1" or "2".
		holder.mMark.setVisibility(View.GONE);
		
		if(mList.size()>0){
			//number背后的数据 
			int moneyNum = Integer.parseInt(mList.get(position).getNum());
			//金额剩余人次
			int shengyurenci;
			// Allowed count: xg_number for xiangou "2". For "1" it is 0 when xg_number is "0" and
			// otherwise the remaining count; any other value uses the remaining count. Every value
			// goes through Integer.parseInt, so non-numeric text throws.
			if (mData.get(position).getXiangou().equals("2")) {// 限购人次
				shengyurenci = Integer.parseInt(mData.get(position).getXg_number());
			} else if (mData.get(position).getXiangou().equals("1")) {// 限制商品
				if (mData.get(position).getXg_number().equals("0")) {
					shengyurenci = 0;
				} else {
					shengyurenci = Integer.parseInt(mData.get(position).getShengyurenshu());
				}
			} else {
				shengyurenci = Integer.parseInt(mData.get(position).getShengyurenshu());
			}
			//数据大于剩余次时 改变数据
			if(moneyNum > shengyurenci){
				moneyNum = shengyurenci;
				mList.get(position).setNum(String.valueOf(moneyNum));
				SharedPreferencesUtil.upCar(mContext, mList);
				if(mListener != null){
					mListener.onUpCar(position);
				}
			}
			
			
			
			//赋值 
			editPosition = position;
			holder.mNum.setText(String.valueOf(moneyNum));
			
			if(mData.get(position).getXiangou().equals("0")){
				holder.mMark.setVisibility(View.GONE);
				holder.hint_10yuan.setVisibility(View.GONE);
			}else if(mData.get(position).getXiangou().equals("1")){
				//限购期数
				holder.mMark.setVisibility(View.VISIBLE);
				holder.mMark.setBackgroundResource(R.drawable.icon_mark2);
				holder.hint_10yuan.setVisibility(View.GONE);
				holder.hint_10yuan.setVisibility(View.VISIBLE);
				holder.hint_10yuan.setText("该商品为限购期数商品，您还能购买"+mData.get(position).getXg_number()+"个期数");
			}else if(mData.get(position).getXiangou().equals("2")){
				//限购次数
				holder.mMark.setVisibility(View.VISIBLE);
				holder.mMark.setBackgroundResource(R.drawable.icon_mark2);
				holder.hint_10yuan.setVisibility(View.GONE);
				holder.hint_10yuan.setVisibility(View.VISIBLE);
				holder.hint_10yuan.setText("该商品为限购人次商品，您还能购买"+mData.get(position).getXg_number()+"人次");
			}
		}else{
			holder.mNum.setText("1");
			holder.hint_10yuan.setVisibility(View.GONE);
		}
		
		// isBianji "0" hides the selection area; any other value shows it.
		if(mData.get(position).getIsBianji().equals("0")){
			//为0  不是编辑状态
			holder.layout_choose.setVisibility(View.GONE);
		}else{
			//不为0 是编辑状态
			holder.layout_choose.setVisibility(View.VISIBLE);
			
		}
		
		if(mData.get(position).getIsDel().equals("0")){
			holder.mChoose.setBackgroundResource(R.drawable.recharge_no_choose);
		}else{
			holder.mChoose.setBackgroundResource(R.drawable.recharge_choose);
		}
		
		holder.btn_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mListener != null){
					mListener.onDowm(position);
				}
			}
		});
		
		holder.btn_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mListener != null){
					mListener.onUp(position);
				}
			}
		});
		
		// Tapping flips isDel between "0" and "1" in the row's bean, swaps the icon directly and
		// reports the new value through onDel. With no listener set, nothing changes.
		holder.layout_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					if(mData.get(position).getIsDel().equals("0")){
						itemHolder.mChoose.setBackgroundResource(R.drawable.recharge_choose);
						mData.get(position).setIsDel("1");
						mListener.onDel(position,"1");
					}else{
						itemHolder.mChoose.setBackgroundResource(R.drawable.recharge_no_choose);
						mData.get(position).setIsDel("0");
						mListener.onDel(position,"0");
					}
				}
			}
		});
		
		
		return v;
	}
	
	private class Holder{
		LinearLayout layout_choose;
		TextView mChoose;
		ImageView mImg;
		ImageView mMark;
		TextView mTitle;
		TextView mZongrenshu;
		TextView mShenyu;
		TextView btn_down;
		EditText mNum;
		TextView btn_up;
		TextView hint_10yuan;
		TextWatcher watcher;
	}

	
	/**
	 * Clears the shared flag so later text changes, including programmatic ones, stop being
	 * forwarded until the next touch-down.
	 */
	public void isUp(){
		isUp = false;
	}
	
	/**
	 * Swaps both lists without notifyDataSetChanged, so rows are rebound with the new data only at
	 * the next redraw. updata2 does the same and redraws at once.
	 */
	public void updata(List<ListBean> listData,List<CarBean> carData){
		mData = listData;
		mList = carData;
	}
	
	public void updata2(List<ListBean> listData,List<CarBean> carData){
		mData = listData;
		mList = carData;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces only the ListBean list and redraws. The cart list is kept, so it must still line up
	 * with the new rows.
	 */
	public void upMdata(List<ListBean> listData){
		mData = listData;
		notifyDataSetChanged();
	}
	
	public void setOnListListener(OnListListener listener){
		mListener = listener;
	}
	
	/**
	 * Callbacks keyed by row position; onDel also gets the new isDel string and onEditTextChanger
	 * the trimmed field text.
	 */
	public interface OnListListener{
		public void onDowm(int position);
		public void onUp(int position);
		public void onView(int position);
		public void onDel(int position, String isDel);
		public void onEditTextChanger(int position, String str);
		public void onLose(int position);
		public void onEditTextDone(int position);
		public void onUpCar(int position);
	}

}
