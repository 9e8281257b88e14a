/*
 * Shows a user's profile screen. The header holds an avatar, a name and an ID, fetched from the
 * server for the user ID passed in the launching intent. Below it sits a three-page ViewPager of
 * record fragments. onCreate reads the ID, sets up the title bar, builds the pages and tab rows,
 * then starts the profile request. The loading dialog is shown in initViews and handed to the
 * request's callback. Tabs and pager stay in step: clicking a tab row pages the pager, and each
 * page change clears all tabs before highlighting the selected one.
 */
package com.brabelor.jphd.app.activity.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.UserBean;
import com.brabelor.jphd.app.activity.user.fragment.UserBaskListFragment;
import com.brabelor.jphd.app.activity.user.fragment.UserIndianaRecordFragment;
import com.brabelor.jphd.app.activity.user.fragment.UserWinningRecordFragment;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：个人中心
 * 
 */
public class UserCenterActivity extends FragmentActivity {

	private ViewPager viewpager;
	private FragmentPagerAdapter mAdapter;
	private UserIndianaRecordFragment indianaFragment;
	private UserWinningRecordFragment userWinningFragment;
	private UserBaskListFragment userBaskFragment;

	/**
	 * The order pages are added here sets the tab index. Positions 0, 1 and 2 must match the tab
	 * click handlers and the cases in onPageSelected.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private TextView tv_userName, tv_userID;// 用户名,ID

	private RoundImageView img_head;

	private DisplayImageOptions options;

	private LoadingDialog mLoadingDialog;

	private LinearLayout layout_Indianna, layout_Winning, layout_Task;// 最新参与,最新得奖,晒单分享

	private TextView tv_indiana, tv_wining, tv_task;

	private View view_indianna, view_winning, view_task;

	/**
	 * Intent extra key for the profile's user ID; callers must put a String under it.
	 */
	public final static String USER_ID = "USER_ID";

	/**
	 * onCreate replaces this with the extra, which is null when the launching intent lacks it.
	 */
	private String userID = "";// 用户UID号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		userID = getIntent().getStringExtra(USER_ID);
		initNav(true, "个人中心");
		initViews();
		initDatas();
		// Avatar image options: icon_head shows until the download finishes, bitmaps use RGB_565
		// and are cached in memory and on disk, and the image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_head)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

	private void initViews() {
		mLoadingDialog = new LoadingDialog(this);
		// Shown before any page or request exists; the same dialog is later passed to the profile
		// request's callback.
		mLoadingDialog.show();
		indianaFragment = new UserIndianaRecordFragment();
		userWinningFragment = new UserWinningRecordFragment();
		userBaskFragment = new UserBaskListFragment();

		mFragments.add(indianaFragment);
		mFragments.add(userWinningFragment);
		mFragments.add(userBaskFragment);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		img_head = (RoundImageView) findViewById(R.id.user_center_imgHead);
		tv_userName = (TextView) findViewById(R.id.user_center_userName);
		tv_userID = (TextView) findViewById(R.id.user_center_userID);

		layout_Indianna = (LinearLayout) findViewById(R.id.layout_Indianna);
		layout_Winning = (LinearLayout) findViewById(R.id.layout_Winning);
		layout_Task = (LinearLayout) findViewById(R.id.layout_Task);

		tv_indiana = (TextView) findViewById(R.id.tv_indiana);
		tv_wining = (TextView) findViewById(R.id.tv_winning);
		tv_task = (TextView) findViewById(R.id.tv_task);

		view_indianna = findViewById(R.id.view_line_indianna);
		view_winning = findViewById(R.id.view_line_winning);
		view_task = findViewById(R.id.view_line_task);

		// Starts with the first tab's underline visible to match page 0; tab text colors keep the
		// layout's values until a page is selected.
		view_indianna.setVisibility(View.VISIBLE);
		view_winning.setVisibility(View.INVISIBLE);
		view_task.setVisibility(View.INVISIBLE);

		mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		// With three pages, a limit of 3 keeps every fragment attached while paging, so none is
		// rebuilt on return.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setAdapter(mAdapter);
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Clears every tab first so only the selected one stays highlighted; e.g. moving
				// from page 0 to 2 hides the first underline, then shows the third and turns its
				// text #FE9494.
				resetTabBtn();
				switch (position) {
				case 0:
					view_indianna.setVisibility(View.VISIBLE);
					tv_indiana.setTextColor(Color.parseColor("#FE9494"));
					break;
				case 1:
					view_winning.setVisibility(View.VISIBLE);
					tv_wining.setTextColor(Color.parseColor("#FE9494"));
					break;
				case 2:
					view_task.setVisibility(View.VISIBLE);
					tv_task.setTextColor(Color.parseColor("#FE9494"));
					break;
				}
			}
		});

		// 导航点击事件
		layout_Indianna.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(0);
			}
		});
		layout_Winning.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
		layout_Task.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(2);

			}
		});
	}

	private void initDatas() {
		loadUserInfo();
	}

	private void loadUserInfo() {
		// The request is sent with userID exactly as read from the intent.
		AsyncHttpClientUtil.getInstance(this).LoadUserCenterInfo(userID,
				new DefaultAsyncCallback(this, mLoadingDialog) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);

						try {
							System.out.println("个人中心资料信息：" + response);
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							// Only code 200 with a user under data fills the header; anything
							// else leaves the placeholder head image and the layout's default texts.
							if (code == AppCode.CODE_SUCCESS && !json.isNull("data")) {
								String data = json.getString("data");
								// The data field is read back as a JSON string and mapped onto
								// UserBean by Gson.
								Type typeOfT = new TypeToken<UserBean>() {
								}.getType();
								UserBean temp = new Gson().fromJson(data,
										typeOfT);

								ImageLoader.getInstance().displayImage(
										temp.getImg(), img_head, options);
								tv_userName.setText(temp.getUsername());
								// Shown with an ID: prefix, so a uid of 1024 displays as ID:1024.
								tv_userID.setText("ID:" + temp.getUid());

							}
						} catch (JSONException e) {
							// A malformed body or a missing code field ends here, leaving the
							// header as it was.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Puts all three tabs back to the unselected look, with a hidden underline and #333333 text;
	 * onPageSelected then highlights one tab.
	 */
	protected void resetTabBtn() {
		view_indianna.setVisibility(View.INVISIBLE);
		view_winning.setVisibility(View.INVISIBLE);
		view_task.setVisibility(View.INVISIBLE);

		tv_indiana.setTextColor(Color.parseColor("#333333"));
		tv_wining.setTextColor(Color.parseColor("#333333"));
		tv_task.setTextColor(Color.parseColor("#333333"));
	}

	protected void initNav(boolean leftBtnIsShow, String title) {
		// 设置标题
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		// 设置左边返回按钮
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(
					new OnClickListener() {
						public void onClick(View view) {
							finish();
						}
					});
		}
		// Visibility is applied in both cases, but the finish listener is only attached when the
		// button is shown.
		findViewById(R.id.Nav_left).setVisibility(
				leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}
}
