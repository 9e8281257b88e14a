/*
 * Shows the user's red packets on two swipeable pages, usable and used-or-expired, each backed by
 * a fragment. A tab header's underline and text color follow the current page. Tab clicks and
 * swipes both reach selectTab through the page-change listener. The activity extends
 * FragmentActivity, so it wires its own title bar, whose right-hand text opens the red packet
 * exchange screen.
 */
package com.brabelor.jphd.app.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.fragment.MyRedPacketEnableFragment;
import com.brabelor.jphd.app.activity.user.fragment.MyRedPacketHadUsedFragment;
import com.brabelor.jphd.app.constants.AppIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的红包（可使用 / 已使用或过期）
 */
public class MyRedPacketActivity extends FragmentActivity {

	private ViewPager viewpager;
	/**
	 * The order pages are added in fixes the tab indexes: 0 is usable, 1 is used.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private TextView enable_font, hadused_font;
	private View enable_line, hadused_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_packet);
		initNav("我的红包", "兑换红包");
		initViews();
	}

	protected void initViews() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		enable_font = (TextView) findViewById(R.id.tv_my_red_packet_enable_font);
		hadused_font = (TextView) findViewById(R.id.tv_my_red_packet_hadused_font);
		enable_line = findViewById(R.id.view_my_red_packet_enable_line);
		hadused_line = findViewById(R.id.view_my_red_packet_hadused_line);
		mFragments.add(new MyRedPacketEnableFragment());
		mFragments.add(new MyRedPacketHadUsedFragment());
		// With only two pages, a limit of 2 keeps the hidden page's fragment alive while the other
		// one is shown.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		});
		viewpager.setCurrentItem(0);
		// The page listener is attached after this line, so the initial tab state has to be set
		// here by hand.
		selectTab(0);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		findViewById(R.id.ll_my_red_packet_enable).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the page triggers onPageSelected, which updates the tabs; tapping the
				// tab that is already showing changes nothing.
				viewpager.setCurrentItem(0);
			}
		});
		findViewById(R.id.ll_my_red_packet_hadused).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
	}

	private void selectTab(int position) {
		// Position 0 shows the usable underline and colors its label #FE9494 while the other label
		// gets #444444; position 1 swaps them. INVISIBLE, unlike GONE, keeps the underline's
		// space, so the header does not shift.
		enable_line.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		hadused_line.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		enable_font.setTextColor(Color.parseColor(position == 0 ? "#FE9494" : "#444444"));
		hadused_font.setTextColor(Color.parseColor(position == 1 ? "#FE9494" : "#444444"));
	}

	/**
	 * 本界面不继承BaseActivity，自带导航栏：返回与右侧"兑换红包"
	 */
	protected void initNav(String title, String info) {
		((TextView) findViewById(R.id.Nav_title)).setText(title);
		findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_info = (TextView) findViewById(R.id.tv_info);
		tv_info.setText(info);
		tv_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getExchangeRedPaketActivity(MyRedPacketActivity.this));
			}
		});
	}
}
