/*
 * Binds a list of winning-record beans to list rows. The constructor keeps the list and context
 * and builds one set of image options that every row reuses. getCount, getItem and getItemId read
 * straight from that list. getView inflates a row only when no recycled view is offered, keeps its
 * child views in a ViewHolder stored as the row's tag, and then fills the texts, sizes and loads
 * the thumbnail, and shows or hides the signed-for and purchase-limit markers. updata swaps in a
 * new list and redraws.
 */
package com.brabelor.jphd.app.activity.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.WinningRecordBean;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.util.TextUtil;

import java.util.List;

/**
 * 中奖纪录adapter
 */
public class WinningRecordAdapter extends BaseAdapter {
    /**
     * Backing list, kept by reference, so later changes the caller makes to it show up on the next
     * redraw.
     */
    private List<WinningRecordBean> mData;
    private Context mContext;
    /**
     * Built once in the constructor and shared by every displayImage call.
     */
    private DisplayImageOptions options;

    public WinningRecordAdapter(List<WinningRecordBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        // The placeholder shows while loading and the image is scaled exactly to the view. RGB_565
        // uses 2 bytes per pixel instead of 4. Images are cached in memory and on disk. The 300 ms
        // fade-in runs only for images fetched from the network, not for those read from the disk
        // or memory cache.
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
        // The position doubles as the id, so ids are not tied to a record and change when the list
        // is swapped.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate only when the list offers no recycled row, and reuse the cached holder
        // otherwise.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_winning_record, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.totalNum = (TextView) convertView.findViewById(R.id.tv_total_num);
            holder.luckyNum = (TextView) convertView.findViewById(R.id.tv_lucky_num);
            holder.thisNum = (TextView) convertView.findViewById(R.id.tv_this_num);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.stage = (TextView) convertView.findViewById(R.id.tv_stage);
            holder.layout_sign = (LinearLayout) convertView.findViewById(R.id.layout_sign);
            holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
            holder.img_mark = (ImageView) convertView.findViewById(R.id.img_mark);
            // Storing the holder as the tag lets later calls skip every findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(mData != null) {
            holder.title.setText(mData.get(position).getShopname());
            holder.totalNum.setText("总需:" + mData.get(position).getZongrenshu() + "人次");
            holder.luckyNum.setText(mData.get(position).getHuode());
            holder.stage.setText("参与期号：" + mData.get(position).getShopqishu());
            holder.thisNum.setText("本期参与：" + mData.get(position).getGonumber() + "人次");

            // A non-empty time is parsed as a double, so text that is not numeric makes
            // Double.parseDouble throw. An empty string leaves the field blank, which matters
            // because a recycled row may still show the previous record's time.
            if (!mData.get(position).getTime().equals("")){
                holder.time.setText(DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(mData.get(position).getTime()))));
            }else {
                holder.time.setText("");
            }

            //动态设置imageView的宽高
            int marginLeft = ScreenUtil.getPixel(mContext, 30);
            // Example: on a 1080 px screen where getPixel returns 90, width is 990, so w = h = 990
            // / 4 = 247 (integer division), giving a square thumbnail.
            int width = ScreenUtil.getScreenWidth(mContext) - marginLeft;
            int w = width * 1 / 4, h = w;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
            // These margins are raw pixels and are not scaled by density like marginLeft.
            lp.setMargins(20, 0, 40, 0);
            holder.image.setLayoutParams(lp);
            // Loading runs asynchronously, and the options show the loading drawable until the
            // bitmap arrives.
            ImageLoader.getInstance().displayImage(mData.get(position).getUphoto(), holder.image, options);

            //判断是否已经签收
            if (mData.get(position).getIsget() != null) {
                holder.layout_sign.setVisibility(View.VISIBLE);
                if (mData.get(position).getIsget().equals("1")) {
                    holder.tv_sign.setText("已签收");
                    holder.tv_sign.setTextColor(Color.parseColor("#7DA21E"));
                } else {
                    holder.tv_sign.setText("未签收");
                    holder.tv_sign.setTextColor(Color.parseColor("#555555"));
                }
            }else {
                holder.layout_sign.setVisibility(View.GONE);
            }

            //判断是否限购
            if(!mData.get(position).getXiangou().equals("0")){
                holder.img_mark.setVisibility(View.VISIBLE);
                holder.img_mark.setBackgroundResource(R.drawable.icon_mark2);
            }else {
                holder.img_mark.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * One holder per inflated row, holding that row's child views.
     */
    class ViewHolder {
        ImageView image, img_mark;
        TextView title, totalNum, luckyNum, thisNum, time, stage, tv_sign;
        LinearLayout layout_sign;
    }

    /**
     * Replaces the list reference without copying it, then tells the list to rebind every visible
     * row.
     */
    public void updata(List<WinningRecordBean> list) {
        mData = list;
        this.notifyDataSetChanged();
    }

}
