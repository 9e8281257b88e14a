/*
 * Hosts the five bottom tabs, each backed by a fragment made on first use and shown in
 * contanierMain. Tab clicks and intents carrying KEY_ACTION both resolve to an index i that
 * selects btns[i] and mFragments[i]; preBtnIndex marks the selected button and mPrevious the shown
 * fragment, and they are updated together. switchContent hides the old fragment and adds or shows
 * the new one, so tabs opened earlier keep their state. On a normal launch the app version is sent
 * to the server and an update dialog may follow; ACTION_DETAIL forwards the launch intent to
 * ShopDetailsActivity. Back must be pressed twice within two seconds to exit.
 */
package com.brabelor.jphd.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.fragment.AllShopFragment;
import com.brabelor.jphd.app.fragment.HomeFragment;
import com.brabelor.jphd.app.fragment.ListFragment;
import com.brabelor.jphd.app.fragment.NewFragment;
import com.brabelor.jphd.app.fragment.UserFragment;
import com.brabelor.jphd.app.manager.ActivityManager;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	/**
	 * On launch this extra is a mode (0 normal, 1 detail); in onNewIntent the same extra is read
	 * as a tab index, so 0 means both normal launch and the first tab.
	 */
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final int ACTION_NORMAL = 0;//首页
	public static final int ACTION_DETAIL = 1;//商品详情

	public static final String KEY_CATEID = "KEY_CATEID";
	public static final String KEY_INDEX = "KEY_INDEX";
	public static final String KEY_ORDER = "KEY_ORDER";

	private int action;

	/**
	 * Index of the selected tab button; starts at 0, the home tab.
	 */
	private int preBtnIndex = 0;
	/**
	 * 底栏按钮
	 */
	private View[] btns;

	/**
	 * 当前竖的视图的fragment
	 */
	private Fragment mContent;

	/**
	 * Slot i holds an instance of AppConfig.MAIN_TAB_FRAGMENTS[i], or null until that tab is first
	 * opened.
	 */
	public Fragment[] mFragments = new Fragment[5];
	private TextView tv_carNum;
	/** 上一个fragmnet索引 */
	private int mPrevious = 0;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime;
	private Boolean isForceUpdate = false;
	private String cateId = "";
	private String order = "";
	/**
	 * Passed to AllShopFragment.setCateID so it can tell a tab click (1) from an intent-driven
	 * switch (2).
	 */
	private int type = 1;//标志切换fragment的方法 1多点击切换 2推送过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityManager.getInstance().addActivity(this);// 加入activity到管理器
		btns = new View[5];
		initViews();
		initDatas();
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		// A restored fragment goes back into its tab slot and its tab is marked, so the next switch
		// can hide it.
		for (int i = 0; mContent != null && i < mFragments.length; i++) {
			// A restored fragment goes back into the slot whose class it matches, and that tab
			// becomes the selected one.
			if (AppConfig.MAIN_TAB_FRAGMENTS[i].isInstance(mContent)) {
				mFragments[i] = mContent;
				btns[preBtnIndex].setSelected(false);
				btns[i].setSelected(true);
				mPrevious = preBtnIndex = i;
			}
		}

		if (mContent == null) {
			// On a fresh start the home fragment receives the launch intent's extras as arguments.
			mContent = mFragments[0] = new HomeFragment();
			mFragments[0].setArguments(getIntent().getExtras());
		}

		// replace puts mContent alone in the container; later switches use hide, add and show
		// instead.
		getSupportFragmentManager().beginTransaction().replace(R.id.contanierMain, mContent).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the intent makes checkToggleMenu and switchContent read the new extras instead
		// of the launch ones.
		setIntent(intent);
		checkToggleMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart badge is refreshed each time this screen resumes.
		upCarnum();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These casts rely on slot 0 holding a HomeFragment and slot 2 a NewFragment.
		if (mFragments[0] != null)
			((HomeFragment) mFragments[0]).stopReload();
		if (mFragments[2] != null)
			((NewFragment) mFragments[2]).stopReload();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		tv_carNum = (TextView) findViewById(R.id.main_list_num);
		btns[0] = findViewById(R.id.Btn_tab_home);
		btns[1] = findViewById(R.id.Btn_tab_all);
		btns[2] = findViewById(R.id.Btn_tab_new);
		btns[3] = findViewById(R.id.Btn_tab_list);
		btns[4] = findViewById(R.id.Btn_tab_my);
		btns[preBtnIndex].setSelected(true);

		for (int i = 0; i < btns.length; i++) {
			// A per-iteration local so each listener captures its own tab index.
			int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					type = 1;
					changeFragment(index);
				}
			});
		}

	}

	/**
	 * 初始化data和一些参数
	 */
	private void initDatas() {
		action = getIntent().getIntExtra(KEY_ACTION, ACTION_NORMAL);
		if (action == ACTION_NORMAL) {
			String version = "";
			try {
				// If the version name cannot be read, an empty string is sent to the version
				// check.
				version = MyApp.instance.getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			checkVersion(version);
		}

		if (action == ACTION_DETAIL) {// 首页点击商品跳转到商品详情
			Intent intent = getIntent();
			// The launch intent is reused with its extras and only its target class changed, so
			// ShopDetailsActivity gets the same extras while this screen stays beneath it.
			intent.setClass(this, ShopDetailsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 切换fragment视图
	 * 
	 * @param index
	 *            底栏点击的按钮下标
	 */
	public void changeFragment(int index) {

		// Clicking the tab already selected does nothing.
		if (index != preBtnIndex) {

			btns[preBtnIndex].setSelected(false);
			btns[index].setSelected(true);

			try {
				if (mFragments[index] == null)
					mFragments[index] = AppConfig.MAIN_TAB_FRAGMENTS[index].newInstance();

				switchContent(mFragments[mPrevious], mFragments[index]);
				mPrevious = index;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			preBtnIndex = index;
		}
	}

	private void checkToggleMenu() {
		type = 2;
		// -1 means the intent carried no tab, so nothing changes; e.g. NavCar sends 3, selecting
		// btns[3] and creating mFragments[3] if needed.
		int keyTo = getIntent().getIntExtra(KEY_ACTION, -1);
		if (keyTo != -1) {

			// 隐藏原btn状态，切换fragment，显示现btn状态
			btns[preBtnIndex].setSelected(false);
			btns[keyTo].setSelected(true);

			try {
				if (mFragments[keyTo] == null)
					mFragments[keyTo] = AppConfig.MAIN_TAB_FRAGMENTS[keyTo].newInstance();

				// If keyTo is already the shown tab, switchContent finds mContent == to and does
				// nothing.
				switchContent(mFragments[mPrevious], mFragments[keyTo]);
				mPrevious = keyTo;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			preBtnIndex = keyTo;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate find the shown fragment again and put it back in its tab slot.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/** switch fragment */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			try {
				// First visit adds the fragment; later visits only show it. Either way
				// AllShopFragment gets the category and order from the current intent, which are
				// null when those extras are absent.
				if (!to.isAdded()) { // 先判断是否被add过
					transaction.hide(from).add(R.id.contanierMain, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
					if (to instanceof AllShopFragment) {
						// 选择类别界面
						cateId = getIntent().getStringExtra(KEY_CATEID);
						order = getIntent().getStringExtra(KEY_ORDER);
						((AllShopFragment) to).setCateID(cateId, order, type);
					}

				} else {
					transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
					if (to instanceof AllShopFragment) {
						// 选择类别界面
						cateId = getIntent().getStringExtra(KEY_CATEID);
						order = getIntent().getStringExtra(KEY_ORDER);
						((AllShopFragment) to).setCateID(cateId, order, type);
					}
					if (to instanceof NewFragment) {
						((NewFragment) to).closeView();
					}
					// Showing a hidden fragment does not run its onResume, so ListFragment and
					// UserFragment get it called directly to refresh.
					if (to instanceof ListFragment) {
						to.onResume();
					}
					if (to instanceof UserFragment) {
						to.onResume();
					}
				}
			} catch (Exception ex) {
			}

		}
	}

	/**
	 * Same list handling as BaseActivity.onComplete, needed here because this class extends
	 * FragmentActivity, not BaseActivity.
	 */
	public void onComplete(XListView listview, int state) {
		if (state == AppConfig.ON_REFRESH) {
			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if (state == AppConfig.ON_FIRST_REFRESH) {
			listview.updateBack();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			listview.stopLoadMore();
		}
	}

	private void checkVersion(String version) {
		AsyncHttpClientUtil.getInstance(this).LoadVersion(version, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// The callback keeps the version string so doRes can use it.
				doRes(s, version);
			}
		});
	}

	private void doRes(String s, String version) {
		try {
			JSONObject json = new JSONObject(s);
			// Only a success code with a data entry is handled; data holds a JSON string that is
			// parsed a second time.
			if (json.getInt("code") == AppCode.CODE_SUCCESS && json.has("data")) {
				JSONObject res = new JSONObject(json.getString("data"));
				if (res.has("renew")) {
					isForceUpdate = res.getString("renew").equals("3");
				}
				String link = null;
				if (res.has("newurl")) {
					link = res.getString("newurl");
				}
				// renew "2" offers an optional update, "3" a forced one, "1" or any other value
				// does nothing; a missing renew throws JSONException here, which is logged.
				if (res.getString("renew").equals("1")) {
				} else if (res.getString("renew").equals("2")) {
					popUpdateAppWindow(link);
				} else if (res.getString("renew").equals("3")) {
					popForceUpdateAppWindow(link);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void popUpdateAppWindow(String lnk) {
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("检查到新版本!")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						downloadApk(lnk);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * With no cancel button and setCancelable(false), back and outside taps cannot dismiss it;
	 * only the update button closes it.
	 */
	private void popForceUpdateAppWindow(String lnk) {
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("检查到新版本!")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						downloadApk(lnk);
					}
				}).setCancelable(false).show();
	}

	private void downloadApk(String lnk) {
		// The link is opened by whichever app handles an ACTION_VIEW for that URI.
		Uri uri = Uri.parse(lnk);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it); 
	}

	protected void installApk(File file) {
		// 通过Intent安装APK文件
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type sends the file to the system package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms show the toast again
			// and restart the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				finish();
				// After finish, System.exit ends the whole process.
				System.exit(0);
			}
		} else
			b = super.onKeyDown(keyCode, event);

		return b;
	}

	public void upCarnum() {
		// The badge is hidden with GONE when the count is 0 or the key is absent.
		if (SharedPreferencesUtil.readInt(getApplicationContext(), "CAR_NUM", 0) > 0) {
			tv_carNum.setVisibility(View.VISIBLE);
			tv_carNum.setText(SharedPreferencesUtil.readInt(getApplicationContext(), "CAR_NUM", 0) + "");
		} else {
			tv_carNum.setVisibility(View.GONE);
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// A message with what -1 shows a download-failure toast; other values are ignored.
			case -1: {
				Toast.makeText(MainActivity.this, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

}
