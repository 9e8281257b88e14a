/*
 * Binds a list of JoinBean records to list rows, showing each record's avatar, user name, ip,
 * count and time. getView reuses rows through a Holder kept in the view tag, sizes the avatar from
 * the screen width on every bind, and loads it asynchronously through the ImageLoader singleton.
 * updata swaps in a new list and makes the list view rebind its rows.
 */
package com.brabelor.jphd.app.activity.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.bean.JoinBean;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.util.TextUtil;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;

import java.util.List;

public class ShopAllRecordAdapter extends BaseAdapter {
    private Context                        mContext;
    /**
     * Replaced by updata; getCount, getItem and getView read whichever list is current, so it must
     * be non-null.
     */
    private List<JoinBean> mData;

    // UniversalImageLoader图片加载初始化
    private DisplayImageOptions            options;

    public ShopAllRecordAdapter(Context context, List<JoinBean> data) {
        this.mContext = context;
        this.mData = data;

        // Same loader options as BeforeAdapter: icon_head placeholder, exact scaling, RGB_565,
        // memory and disk caching, 300 ms fade only for network loads.
        options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_head)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                R.layout.adapter_shop_allrecord_tiem, null);

            holder.mImg = (RoundImageView) convertView
                .findViewById(R.id.head_img);
            
            holder.mName = (TextView) convertView
                    .findViewById(R.id.shop_record_item_name);
            holder.mIp = (TextView) convertView
                    .findViewById(R.id.shop_record_item_ip);
            holder.mNum = (TextView) convertView
                    .findViewById(R.id.shop_record_item_num);
            holder.mTime = (TextView) convertView
                    .findViewById(R.id.shop_record_item_time);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The avatar is a square one sixth of the screen width, so a width of 1080 gives 180 by
        // 180, with margins of 10 px left and 5 px right; the params are rebuilt on every bind,
        // recycled or not.
        int w = ScreenUtil.getScreenWidth(mContext) * 1 / 6;
        int h = w;
         LinearLayout.LayoutParams lp = new
         LinearLayout.LayoutParams(w, h);
         lp.setMargins(10, 0, 5, 0);
         holder.mImg.setLayoutParams(lp);
        
        ImageLoader.getInstance().displayImage(
            mData.get(position).getUphoto(), holder.mImg, options);

        holder.mName.setText(mData.get(position).getUsername());
        // Clearing the text when ip is empty keeps a recycled row from showing the previous
        // record's value; otherwise a value X shows as (X).
        if(mData.get(position).getIp().equals("")){
            holder.mIp.setText("");
        }else{
            holder.mIp.setText("("+mData.get(position).getIp()+")");
        }
        holder.mNum.setText(mData.get(position).getGonumber());
        // getTime must return a numeric, non-null string, or parseDouble throws.
        holder.mTime.setText(DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double
                .parseDouble(mData.get(position).getTime()))));
        
        return convertView;
    }

    private class Holder {
        RoundImageView mImg;
        TextView mName,mIp,mNum,mTime;
    }
    /**
     * Replaces the list reference without copying it, then notifyDataSetChanged makes the list
     * view reread getCount and rebind its rows.
     */
    public void updata(List<JoinBean> mlist){
        mData = mlist;
        this.notifyDataSetChanged();
    }
   
}
