/*
 * Shows one countdown row with the time left until an end time. The end time comes from the
 * two-argument constructor and is multiplied by 100, and setServerTime supplies the current time
 * in the same hundredths of a second and redraws the row. getView formats the remainder as
 * minutes:seconds:hundredths, shows a wait text when it is negative and another text when it is an
 * hour or more.
 */
package com.brabelor.jphd.app.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelor.jphd.app.R;

public class ShopCountAdapter extends BaseAdapter {
	private Context mContext;

	private int serverTime = 0; // 与服务器同步时间

	private String countTime;
	/**
	 * These keep the last formatted parts between calls; each is reassigned whenever the
	 * under-an-hour branch runs.
	 */
	String mins = "00";
	String mm = "00";
	String ms = "00";

	public ShopCountAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * getView parses countTime, so rows need this constructor; after the one-argument constructor
	 * countTime is null and parseInt throws NumberFormatException.
	 */
	public ShopCountAdapter(Context context, String time) {
		this.mContext = context;
		this.countTime = time;
	}

	public void setServerTime(int serverTime) {
		this.serverTime = serverTime;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_shop_details_count, null);

		TextView shop_det_countTime = (TextView) view
				.findViewById(R.id.shop_det_countTime);
		int endtimes = Integer.parseInt(countTime) * 100; // 结束时间
		int time = endtimes - serverTime; // 剩余时间，单位为百分之一秒
		if (time < 0) {
			shop_det_countTime.setText("请稍后...");
			
		}else if(time < 100 * 60 * 60) {
			StringBuffer sb = new StringBuffer();
			
			// Example: countTime "100" with serverTime 5000 gives 10000 - 5000 = 5000 hundredths;
			// day, hour and min are 0, sec is 5000 / 100 = 50 and millisec is 0, so the row shows
			// 00:50:00.
			int nd = 100 * 60 * 60 * 24;
			int nh = 100 * 60 * 60;
			int nm = 100 * 60;
			int ns = 100;

			long day = time / nd; // 计算差多少天
			long hour = time % nd / nh + day * 24; // 计算差多少小时
			long min = time % nd % nh / nm + day * 24 * 60; // 计算差多少分钟
			long sec = time % nd % nh % nm / ns; // 计算差多少秒
			long millisec = time % nd % nh % nm % ns; // 百分之一秒

			// Under one minute the minutes show 00.
			if (day > 0 || hour - day * 24 > 0 || min - day * 24 * 60 > 0) {
				if ((min - day * 24 * 60) > 9) {
					sb.append((min - day * 24 * 60));
					mins = (min - day * 24 * 60) + ":";
				} else {
					sb.append(("0" + (min - day * 24 * 60)));
					mins = ("0" + (min - day * 24 * 60) + ":");
					sb.append(":");
				}
			} else {
				mins = "00:";
			}
			if (sec > 9) {
				sb.append(sec);
				mm = sec+":";
			} else {
				sb.append("0" + sec);
				mm ="0" + sec+":";
			}
			sb.append(":");
			if (millisec > 9) {
				ms = millisec+"";
				sb.append(millisec);
			} else {
				sb.append("0" + millisec);
				ms = ("0"+millisec) ;
			}
			
			// Only mins, mm and ms make up the shown text, and each part below 10 gets a leading
			// 0, so 5 seconds shows as 05:.
			shop_det_countTime.setText(mins+mm+ms);
		}else{
			shop_det_countTime.setText("时间大于一小时");
		}
		
		return view;
	}
}
