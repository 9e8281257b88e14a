/*
 * Gathers app-wide constants: string keys for user ID, nickname, balance, splash timing, a code
 * and a countdown; three load modes for first load, refresh and load more; a config file name; the
 * main tab fragment classes; and sort options that pair a numeric code string with its display
 * label.
 */
package com.brabelor.jphd.app.constants;

import android.support.v4.app.Fragment;

import com.brabelor.jphd.app.fragment.AllShopFragment;
import com.brabelor.jphd.app.fragment.HomeFragment;
import com.brabelor.jphd.app.fragment.ListFragment;
import com.brabelor.jphd.app.fragment.NewFragment;
import com.brabelor.jphd.app.fragment.UserFragment;

public class AppConfig {
	/**用户ID**/
	public static final String UID = "UID";
	
	/**用户昵称**/
	public static final String UNAME = "UNAME";
	
	/**用户可用余额**/
	public static final String UMONEY = "UMONEY";
	
	/**开屏页停留时间**/
	public static final String TIMER = "time";	
	
	/**代码**/
	public static final String CODE = "CODE";	
	
	/**开屏页广告倒计时**/
	public static final String COUNTDOWN = "countdown";
	
	/**第一次加载**/
	public static final int ON_FIRST_REFRESH = 0;
	
	/**刷新**/
	public static final int ON_REFRESH = 1;
	
	/**加载更多**/
	public static final int ON_LOAD = 2;
	
	/**创建app配置文件**/
	public static final String CONFIG_TXT = "jpdb.cfg";
			
	
	/**
	 * Position matters here: index 0 is HomeFragment and index 4 is UserFragment. The array is
	 * created raw, so this assignment is an unchecked conversion.
	 */
	public static final Class<Fragment>[] MAIN_TAB_FRAGMENTS = new Class[] {
			HomeFragment.class,
			AllShopFragment.class,
			NewFragment.class,
			ListFragment.class,
			UserFragment.class
	};
	
	/**商品搜索排序**/
	public final static String[][] SORTDATA = { { "30", "即将揭晓" },{ "10", "人气" },{ "40", "价值(由高到低)" }, { "50", "价值(由低到高)" },  { "20", "最新"} };
	
}
