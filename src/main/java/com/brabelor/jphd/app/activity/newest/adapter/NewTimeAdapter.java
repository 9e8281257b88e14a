/*
 * Shows one row with the time left until a deadline, where countTime is taken as whole seconds and
 * serverTime as hundredths already counted. Each setServerTime call stores a new count and rebinds
 * the row, so repeated calls drive the display.
 */
package com.brabelor.jphd.app.activity.newest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelor.jphd.app.R;

public class NewTimeAdapter extends BaseAdapter {
	private Context mContext;
	private int serverTime = 0;
	String mins="00";
	String mm = "00";
	String ms = "00";
	private String countTime;

	public NewTimeAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * countTime must hold an integer string; the one-argument constructor leaves it null, and
	 * Integer.parseInt then throws NumberFormatException in getView.
	 */
	public NewTimeAdapter(Context context, String time) {
		mContext = context;
		countTime = time;
	}

	public void setServerTime(int time) {
		serverTime = time;
		notifyDataSetChanged();
		System.out.println("---------哈哈哈哈哈 :" + time);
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
		// A new row is inflated on every call, so convertView is not reused.
		convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_new_time, null);
		TextView time = (TextView) convertView.findViewById(R.id.shop_item_time);
		// 时间单位为百分之一秒
		int endtimes = Integer.parseInt(countTime) * 100 - serverTime;
		System.out.println("-------666-------countTime :" + countTime);
		System.out.println("-------666-------serverTime :" + serverTime);

		if (endtimes < 0) {
			System.out.println("--------正在揭晓");
			time.setText("正在揭晓...");
		} else if (endtimes < (100 * 60 * 60)) {
			int nd = 100 * 60 * 60 * 24;
			int nh = 100 * 60 * 60;
			int nm = 100 * 60;
			int ns = 100;

			long day = endtimes / nd;
			long hour = (endtimes % nd / nh) + day * 24;
			long min = ((endtimes % nd % nh / nm) + day * 24 * 60);
			// For endtimes 12345, min is 2, sec is 345 / 100 = 3 and millisec is 45, so the text
			// reads 时间02:03:45.
			long sec = (endtimes % nd % nh % nm / ns);
			long millisec = (endtimes % nd % nh % nm % ns );
			
			StringBuffer sb = new StringBuffer();
			// Under one minute the minutes show 00.
			if (day > 0 || hour - day * 24 > 0	|| min - day * 24 * 60 > 0) {
				if (min - day * 24 * 60 > 9) {
					sb.append(min - day * 24 * 60 );
					mins = (min - day * 24 * 60)+":";
				} else {
					sb.append("0" + (min - day * 24 * 60));
					mins = "0"+(min - day * 24 * 60)+":";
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
				mm = "0"+sec+":";
			}
			sb.append(":");
			
			if (millisec > 9) {
				ms = millisec+"";
				sb.append(millisec);
			} else {
				sb.append("0" + millisec);
				ms = "0"+millisec;
			}
			
			System.out.println("--------------哟哟：");	
			// Only mins, mm and ms make up the text; each branch above reassigns them, so values
			// from an earlier call do not carry over.
			time.setText("时间"+mins+mm+ms);
		}else{
			time.setText("时间大于一小时");
		}
		return convertView;
	}
}
