/*
 * Supplies a two-row ListView adapter for one shop item: row 0 is a status header built by
 * countDown, and row 1 is the detail block built by createShopDetail. Both rows are filled from
 * the ShopDetailsBean and ShopImageBean list held in fields. Each getView call inflates a fresh
 * row, so update just swaps the two data references and calls notifyDataSetChanged to rebuild
 * both. Taps in the detail row go to an optional OnShopDetailsListener. The detail row's holder is
 * kept in a field so getImageDrawable can later read the product image and its on-screen position.
 */
package com.brabelor.jphd.app.activity.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.newest.TimeTextView;
import com.brabelor.jphd.app.activity.shop.bean.ShopDetailsBean;
import com.brabelor.jphd.app.activity.shop.bean.ShopImageBean;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.util.TextUtil;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;

import java.util.List;

public class ShopDetailsAdapter extends BaseAdapter{
	/**
	 * Optional; every click handler checks it for null, so taps do nothing until
	 * setOnShopDetailsListener is called.
	 */
	private OnShopDetailsListener mListener;
	
	private Context mContext;
	private ShopDetailsBean shopData;
	private List<ShopImageBean> mImageData;
	/**
	 * options loads the winner avatar with icon_head as placeholder, and options2 loads the
	 * product image with image_loading; both decode at exact scale in RGB_565, cache in memory and
	 * on disk, and fade in over 300 ms.
	 */
	private DisplayImageOptions options,options2;
	/**
	 * Fixed row count: position 0 is the header and position 1 the detail block, however many
	 * images the list holds.
	 */
	private final int defCount=2;
	/**
	 * Holds the detail row; getImageDrawable reads shop_image from it. The header row keeps its
	 * own local holder.
	 */
	private ViewHolder holder;
	public ShopDetailsAdapter(Context context,ShopDetailsBean data,List<ShopImageBean> list){
		this.mContext=context;
		this.shopData=data;
		this.mImageData=list;
		options= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_head)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
		.build();
		options2 = new DisplayImageOptions.Builder()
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
		return defCount;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by list items, so there is no item object to return.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each position maps to one builder, and convertView is not passed on, so neither row is
		// recycled.
		if(position==0){
			return countDown();
		}else if(position==1){
			return createShopDetail();
		}
		return null;
	}
	private View createShopDetail(){
		View convertView=null;
		if(convertView==null){
			// Assigns the field, not a local, so getImageDrawable sees the views of the most
			// recently built detail row.
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_shop_detail, null);
			holder.shop_iamge_shape=(RelativeLayout) convertView.findViewById(R.id.ll_shop_detail_image_shape);
			holder.shop_image=(ImageView) convertView.findViewById(R.id.iv_shop_detail_image);
			holder.shop_content=(TextView) convertView.findViewById(R.id.tv_shop_detail_content);
			holder.shop_value=(TextView) convertView.findViewById(R.id.tv_shop_detail_value);
			holder.shop_pb=(ProgressBar) convertView.findViewById(R.id.pb_shop_detail);
			holder.shop_yicanyu=(TextView) convertView.findViewById(R.id.tv_shop_detail_yicanyu);
			holder.shop_zongxurenci=(TextView) convertView.findViewById(R.id.tv_shop_detail_zongxurenci);
			holder.shop_shengyu=(TextView) convertView.findViewById(R.id.tv_shop_detail_shengyu);
			holder.shop_bask_num=(TextView) convertView.findViewById(R.id.tv_shop_detail_bask_num);
			holder.shop_imageTxt=(LinearLayout) convertView.findViewById(R.id.ll_shop_detail_imageTxt_deatil);
			holder.shop_bask=(LinearLayout) convertView.findViewById(R.id.ll_shop_detail_bask);
			holder.shop_all_record=(LinearLayout) convertView.findViewById(R.id.ll_shop_detail_all_jion_record);
			holder.ll_shop_detail_prev=(LinearLayout) convertView.findViewById(R.id.ll_shop_detail_prev);
			holder.ll_to_user_center=(LinearLayout) convertView.findViewById(R.id.ll_to_user_center);
			
			holder.get_head=(RoundImageView) convertView.findViewById(R.id.riv_shop_detail_get_head);
			holder.get_nickname=(TextView) convertView.findViewById(R.id.tv_shop_detail_get_nickname);
			holder.get_address=(TextView) convertView.findViewById(R.id.tv_shop_detail_get_address);
			holder.get_jiexiao_time=(TextView) convertView.findViewById(R.id.tv_shop_detail_get_jiexiao_time);
			holder.get_yungou_time=(TextView) convertView.findViewById(R.id.tv_shop_detail_get_yungou_time);
			holder.get_number=(TextView) convertView.findViewById(R.id.tv_shop_detail_get_number);
			holder.xiangou_cishu=(TextView) convertView.findViewById(R.id.tv_shop_detail_xiangou);

			
			holder.icon_type=(ImageView) convertView.findViewById(R.id.iv_shop_icon_type);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// All filling is skipped when the title is null, leaving the inflated layout as it stands.
		if(shopData.getTitle()!=null){
			// The previous-round block is hidden for round "1" or when the username is empty.
			if(shopData.getQishu().equals("1")||shopData.getUsername().equals("")){
				holder.ll_shop_detail_prev.setVisibility(View.GONE);
			}else{
				holder.ll_shop_detail_prev.setVisibility(View.VISIBLE);
			}


            // Any value other than "0" shows the icon_mark2 badge; "0" hides the limit text and
            // sets a fully transparent badge background. For values other than "0", "1" and "2",
            // the limit text keeps its inflated visibility.
            if(!shopData.getXiangou().equals("0")){
                holder.icon_type.setBackgroundResource(R.drawable.icon_mark2);
            }else{
                holder.xiangou_cishu.setVisibility(View.GONE);
                holder.icon_type.setBackgroundColor(Color.parseColor("#00000000"));
            }

			// Values "2" and "1" each show their own message with getXg_number appended.
			if(shopData.getXiangou().equals("2")){
				holder.xiangou_cishu.setVisibility(View.VISIBLE);
				holder.xiangou_cishu.setText("该商品为限购人次商品，您还能购买"+shopData.getXg_number()+"人次");
			}else if(shopData.getXiangou().equals("1")){
				holder.xiangou_cishu.setVisibility(View.VISIBLE);
				holder.xiangou_cishu.setText("该商品为限购期数商品，您还能购买"+shopData.getXg_number()+"个期数");
			}
			// Square image box one third of the screen width after subtracting 30 units converted
			// by ScreenUtil.getPixel. Multiplication runs before division, so with a 1000 px
			// screen and a 90 px margin the side is (910 * 1) / 3 = 303 after integer truncation.
			int shapeWidth = ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30) ) * 1/3);
			int shapeHeight=shapeWidth;
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(shapeWidth, shapeHeight);
			holder.shop_iamge_shape.setLayoutParams(lp);
			// Needs at least one image entry, since get(0) on an empty list throws.
			if(!mImageData.get(0).getImg().equals("")){
				ImageLoader.getInstance().displayImage(mImageData.get(0).getImg(), holder.shop_image, options2);
				System.out.println("......"+mImageData.get(0).getImg());
			}else{
				ImageLoader.getInstance().displayImage("0000", holder.shop_image, options2);
			}
			if(shopData.getQishu()!=null&&shopData.getTitle()!=null&&shopData.getTitle2()!=null){
				String qishuandtitle="(第"+shopData.getQishu()+"期)"+shopData.getTitle();
				String title2=shopData.getTitle2();
				// The red span covers only title2: for round "5" and title "Phone", the prefix
				// "(第5期)Phone" has length 10, so title2 is colored from index 10 to 10 plus its
				// length.
				SpannableStringBuilder b = new SpannableStringBuilder(qishuandtitle+title2);   
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));  
				int start=qishuandtitle.length();
				int end=start+title2.length();
				b.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				
				holder.shop_content.setText(b);
			}

			if(shopData.getZongrenshu()!=null&&shopData.getCanyurenshu()!=null){
			    holder.shop_value.setText("价值："+"￥"+shopData.getZongrenshu());
                // Both counts go through Integer.valueOf, so non-numeric text throws
                // NumberFormatException. With zongrenshu "100" and canyurenshu "30", the bar shows
                // 30 of 100 and shop_shengyu shows 70.
                holder.shop_pb.setMax(Integer.valueOf(shopData.getZongrenshu()));
                holder.shop_pb.setProgress(Integer.valueOf(shopData.getCanyurenshu()));
                holder.shop_yicanyu.setText(shopData.getCanyurenshu());
                holder.shop_zongxurenci.setText(shopData.getZongrenshu());
                holder.shop_shengyu.setText(String.valueOf(Integer.valueOf(shopData.getZongrenshu())-Integer.valueOf(shopData.getCanyurenshu())));
			}
			// A count of "0" shows a fixed message instead of the count in parentheses.
			if(shopData.getSd_count().equals("0")){
				holder.shop_bask_num.setText("暂无晒单");
			}else{
				holder.shop_bask_num.setText("商品晒单("+shopData.getSd_count()+")");
			}
			// getImg is compared with equals here, so the bean must supply a non-null avatar URL.
			if(!shopData.getImg().equals("")){
				ImageLoader.getInstance().displayImage(shopData.getImg(), holder.get_head, options);
			}else{
				ImageLoader.getInstance().displayImage("0000", holder.get_head, options);
			}
			holder.get_nickname.setText(shopData.getUsername());
			holder.get_address.setText("("+shopData.getIp()+")");
			// Both values are parsed as doubles, so non-numeric text throws here.
			if(!shopData.getTime().equals("")&&!shopData.getJx_time().equals("")){
			// Each timestamp passes through TextUtil.fomat before DateTimeUtil.getUnixLongDate,
			// and both lines are filled only when both strings are non-empty.
			holder.get_jiexiao_time.setText("揭晓时间："+DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(shopData.getJx_time()))));
			holder.get_yungou_time.setText("夺购时间："+DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(shopData.getTime()))));
			}
			holder.get_number.setText(shopData.getHuode());
			// Tapping the product image calls onLookImage; the four panels below send fixed codes
			// to onInfo: 1 for shop_imageTxt, 2 for shop_all_record, 3 for shop_bask and 4 for
			// ll_to_user_center.
			holder.shop_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onLookImage();
					}
				}
			});
			holder.shop_imageTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onInfo(1);
					}
				}
			});
			holder.shop_all_record.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onInfo(2);
					}
				}
			});
			holder.shop_bask.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onInfo(3);
					}
				}
			});
			holder.ll_to_user_center.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onInfo(4);
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Builds the header row, which switches between an info panel and a countdown panel according
	 * to the bean's sale flag and type.
	 */
	private View countDown(){
		View convertView=null;
		// A local holder, so building the header leaves the field read by getImageDrawable
		// untouched.
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_shop_detail_countdown, null);
			holder.countDown=(TimeTextView) convertView.findViewById(R.id.ttv_shop_detail_countdown);
			holder.ll_shop_detail_type_info=(LinearLayout) convertView.findViewById(R.id.ll_shop_detail_type_info);
			holder.ll_shop_type_daojishi=(LinearLayout) convertView.findViewById(R.id.ll_shop_type_daojishi);
			holder.tv_shop_type_info=(TextView) convertView.findViewById(R.id.tv_shop_type_info);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		if(shopData!=null){
			// Sale value "2" shows the info panel with a fixed notice. The type checks below run
			// afterwards and can override these visibilities; type "进行中", for example, hides both
			// panels again.
			if(shopData.getSale()!=null&&shopData.getSale().equals("2")){
				holder.ll_shop_detail_type_info.setVisibility(View.VISIBLE);
				holder.ll_shop_type_daojishi.setVisibility(View.GONE);
				holder.tv_shop_type_info.setText("该商品已下架！");
			}
			
			if(shopData.getType()!=null){
				if(shopData.getType().equals("进行中")){
					holder.ll_shop_type_daojishi.setVisibility(View.GONE);
					holder.ll_shop_detail_type_info.setVisibility(View.GONE);
				}else  if(shopData.getType().equals("故障中")){
					holder.ll_shop_detail_type_info.setVisibility(View.VISIBLE);
					holder.ll_shop_type_daojishi.setVisibility(View.GONE);
					// The info text comes from the bean's getTishi.
					holder.tv_shop_type_info.setText(shopData.getTishi());
				}else if(shopData.getType().equals("倒计时")){
					holder.ll_shop_type_daojishi.setVisibility(View.VISIBLE);
					holder.ll_shop_detail_type_info.setVisibility(View.GONE);
					if(shopData.getWaittime()!=null){
						// Waittime is a count of seconds split into minutes and remaining seconds:
						// "125" gives mMin 2 and mSecond 5, passed as {2, 5, 10} to setTimes.
						// Non-numeric text throws NumberFormatException.
						int mCountTime = Integer.parseInt(shopData.getWaittime());
						int mMin = mCountTime / 60;    //转化成分钟
						int mSecond = mCountTime % 60;
						// A zero or negative time stops the view. A positive time starts it only
						// when isRun reports it is not already running, and the times are set
						// after run is called.
						if(mCountTime <= 0) {
							holder.countDown.setRun(false);		
						} else if(!holder.countDown.isRun()) {
							holder.countDown.setRun(false);
							holder.countDown.run();
							long times[] = {mMin, mSecond, 10};
							holder.countDown.setTimes(times);
						}	
					}
				}
			}
			
		}
		return convertView;
	}
	public int[] getStartLocation() {
		return start_location;
	}
	/**
	 * Filled by getImageDrawable; getStartLocation returns this same array, so it holds the last
	 * measured position, or zeros before the first call.
	 */
	int[] start_location = new int[2];// 一个整型数组，用来存储商品图片在窗口中的X、Y坐标
	
	/**
	 * Works only once createShopDetail has assigned holder. It writes the image's window
	 * coordinates into start_location and returns the drawable currently shown.
	 */
	public Drawable getImageDrawable() {
		holder.shop_image.getLocationInWindow(start_location);
		return holder.shop_image.getDrawable();
	}
	/**
	 * Replaces both data references; notifyDataSetChanged makes the list call getView again, which
	 * builds both rows anew from the new data.
	 */
	public void update(ShopDetailsBean data,List<ShopImageBean> list) {
		this.mImageData=list;
		this.shopData=data;
		this.notifyDataSetChanged();
		System.out.println("----------6666");
	}
	/**
	 * Shared by both row builders; each fills only the fields of its own layout, so the rest stay
	 * null.
	 */
	class ViewHolder{
		RelativeLayout shop_iamge_shape;
		LinearLayout shop_bask,shop_all_record,ll_shop_detail_type_info,ll_shop_type_daojishi,shop_imageTxt,ll_shop_detail_prev,ll_to_user_center;
		ImageView shop_image,icon_type;
		TextView shop_content,shop_value,shop_yicanyu,shop_zongxurenci,shop_shengyu,shop_bask_num,tv_shop_type_info,
		get_nickname,get_address,get_jiexiao_time,get_yungou_time,get_number,xiangou_cishu;
		ProgressBar shop_pb;
		TimeTextView countDown;
		RoundImageView get_head;
	}
	public void setOnShopDetailsListener(
			OnShopDetailsListener listener) {
		this.mListener =listener;
	}
	/**
	 * onLookImage reports a tap on the product image; onInfo receives the panel code 1 to 4 set in
	 * createShopDetail.
	 */
	public interface OnShopDetailsListener{
		public void onLookImage();
		public void onInfo(int pos);
	}
}
