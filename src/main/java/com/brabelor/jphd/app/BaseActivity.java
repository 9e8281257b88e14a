/*
 * Abstract base for the app's screens that wires a shared top navigation bar, tab shortcuts and
 * list-refresh helpers. onCreate sets mContext and registers the activity with ActivityManager, so
 * subclasses must call super.onCreate first; initNavCar and initNav(int, String) read mContext for
 * the cart count. Every initNav variant looks up fixed view ids, so the subclass must have called
 * setContentView with a layout containing them. Clicks are routed to overridable hooks;
 * leftNavBack finishes the screen and RightFunction, NavShareBtn, NavMoreBtn, NavRefresh and
 * rightNav do nothing until a subclass overrides them.
 */
package com.brabelor.jphd.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.manager.ActivityManager;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

public abstract class BaseActivity extends Activity {

	/**
	 * Set to this in onCreate and used as the Context for preference reads and intent builders, so
	 * it is null before super.onCreate runs.
	 */
	protected Context mContext;
	/**
	 * Assigned only by initNav(int, String); it stays null in screens that use another variant.
	 */
	protected TextView red_dot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Each subclass is registered here only if it calls super.onCreate.
		ActivityManager.getInstance().addActivity(this);// 加入activity到管理器
	}

	protected void initNav(String title) {
		initNav(true, title);
	}

	/**
	 * The click listener is attached only when the button is shown; a hidden button is INVISIBLE
	 * rather than GONE, so it keeps its layout space.
	 */
	protected void initNav(boolean leftBtnIsShow, String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					leftNavBack();
				}
			});
		}
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Same as the two-argument form, plus the tv_info text, whose clicks go to RightFunction; the
	 * layout must contain tv_info.
	 */
	protected void initNav(boolean leftBtnIsShow, String title, String info) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		TextView tv_info = (TextView) findViewById(R.id.tv_info);
		tv_info.setText(info);
		findViewById(R.id.tv_info).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RightFunction();
			}
		});
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					leftNavBack();
				}
			});
		}
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Hook for the tv_info button set up by the three-argument initNav; empty by default.
	 */
	protected void RightFunction() {
		
	}
//初始化导航栏
	protected void initNavCar(String title) {
		// The badge shows only when CAR_NUM is above zero: a stored 3 shows "3", while 0 or an
		// absent key (default 0) leaves it INVISIBLE.
		initNav(true, title);
		TextView Nav_car_num = (TextView) findViewById(R.id.Nav_car_num);
		if (SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) > 0) {
			Nav_car_num.setVisibility(View.VISIBLE);
			Nav_car_num.setText(SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) + "");
		} else {
			Nav_car_num.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A type of 0 removes the share button with GONE; any other value wires it to NavShareBtn. The
	 * more button is always wired, and its red dot follows CAR_NUM the same way as the cart badge.
	 */
	protected void initNav(int type, String title) {
		
		
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);

		findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leftNavBack();
			}
		});
		TextView share_btn = (TextView) findViewById(R.id.Nav_share);
		if (type == 0) {
			share_btn.setVisibility(View.GONE);
		} else {
			share_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavShareBtn();
				}
			});
		}
		RelativeLayout more_btn = (RelativeLayout) findViewById(R.id.Nav_more);
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavMoreBtn();
			}
		});
		red_dot = (TextView) findViewById(R.id.Nav_more_red);
		if (SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) > 0) {
			red_dot.setVisibility(View.VISIBLE);
		} else {
			red_dot.setVisibility(View.GONE);
		}
	}

	/**
	 * The left button is always wired here and its visibility is left as the layout sets it.
	 */
	protected void initNavWithRefresh(String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		LinearLayout refresh = (LinearLayout) findViewById(R.id.Nav_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavRefresh();
			}
		});
		findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leftNavBack();
			}
		});
	}

	protected void initNavWithClose(String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		LinearLayout layout = (LinearLayout) findViewById(R.id.Nav_home);
		findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leftNavBack();
			}
		});
		// The right button reuses leftNavBack, so overriding leftNavBack changes both buttons.
		findViewById(R.id.Nav_rightBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leftNavBack();
			}
		});
	}

	protected void initNavWithRight(String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);

		findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leftNavBack();
			}
		});

		findViewById(R.id.Nav_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rightNav();
			}
		});
	}

	protected abstract void initViews();

	protected abstract void initDatas();

	protected void NavHome() {
		// FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
		// passes this intent to its onNewIntent, where KEY_ACTION 0 is read as the first tab
		// index.
		Intent intent = AppIntent.getMainActivity(mContext);
		intent.putExtra(MainActivity.KEY_ACTION, 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	protected void NavCar() {
		Intent intent = AppIntent.getMainActivity(mContext);
		// Same route as NavHome, but KEY_ACTION 3 selects the Btn_tab_list tab in MainActivity.
		intent.putExtra(MainActivity.KEY_ACTION, 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	protected void NavRefresh() {

	}

	protected void NavShareBtn() {

	}

	protected void NavMoreBtn() {

	}

	protected void loginAgain() {
		// Clears both the static uid and the stored user before opening login; this screen is not
		// finished.
		MyApp.uid = null;
		SharedPreferencesUtil.clearUser(mContext);
		Intent intent = AppIntent.getLoginActivity(mContext);
		startActivity(intent);
	}

	protected void setNavTitle(String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
	}

	protected void leftNavBack() {
		finish();
	}

	protected void rightNav() {
	}

	/**
	 * 显示隐藏空view
	 */
	protected void toggleEmptyView(View view, boolean isShow) {
		view.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 去购物--返回首页
	 */

	public void goShopping() {
		// The layout must contain view_empty_txt_goingShop; its click does the same as NavHome.
		findViewById(R.id.view_empty_txt_goingShop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMainActivity(mContext);
				intent.putExtra(MainActivity.KEY_ACTION, 0);// 返回首页
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * 处理上下拉列表
	 */
	public void onComplete(XListView listview, int state) {
		// ON_REFRESH ends a pull-to-refresh, ON_FIRST_REFRESH calls updateBack, and any other value
		// (ON_LOAD) ends load-more without touching the refresh time.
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

	protected void collapseSoftInputMethod(EditText inputText) {
		// 获取InputMethodManager，隐藏软键盘

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token is used, so the field must be attached to a window.
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// The event still goes to super afterwards, so the default back handling runs after
			// leftNavBack.
			leftNavBack();
		}

		return super.onKeyDown(keyCode, event);
	}

}
