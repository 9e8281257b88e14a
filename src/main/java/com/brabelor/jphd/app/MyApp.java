/*
 * Application subclass that sets up process-wide state once at startup. It publishes itself in the
 * static instance, copies the stored UID and CODE into static fields, configures ImageLoader,
 * starts push registration and crash reporting, then empties the stored cart. Other classes read
 * instance, uid and code directly, and BaseActivity.loginAgain sets uid back to null. Since
 * clearCar runs on every process start, CAR_NUM begins at 0 and the cart badges start hidden.
 */
package com.brabelor.jphd.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import java.io.File;

public class MyApp extends Application {
	public static MyApp instance;
	public static String uid;
	public static String code;

	public static int serverTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other steps because clearCar passes instance as its Context.
		instance = this;
		initImageLoader();// ImageLoader
		initData();
		BDPush();
		initDebugPlugin();
		clearCar();
	}

	
	private void clearCar() {
		// Clears the saved cart list and its count together so the badges match an empty cart.
		SharedPreferencesUtil.write(instance, "CAR_LIST", null);
		SharedPreferencesUtil.writeInt(instance, "CAR_NUM", 0);
	}

	public static MyApp getInstance() {
		return instance;
	}

	private void initData() {
		// Copied into statics so callers can read them without a Context.
		uid = SharedPreferencesUtil.read(this, "UID");
		code = SharedPreferencesUtil.read(this, "CODE");
	}

	/**
	 * Returns versionName (not the numeric version code); a missing package throws, and
	 * MainActivity catches that and sends an empty string.
	 */
	public String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * 初始化图片加载器
	 */
	private void initImageLoader() {
		// Used as the upper bound for images kept in the memory cache.
		int w = ScreenUtil.getScreenWidth(getApplicationContext());
		int h = ScreenUtil.getScreenHeight(getApplicationContext());

		// A cache folder resolved by StorageUtils from this relative path.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/brabelor/jpdb/img/cache");

		// Two lower-priority threads, LIFO so the most recently requested images load first, one
		// size per image in memory, and disk files named by an MD5 hash of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(w, h)
				// max width, max height
				.threadPoolSize(2).threadPriority(Thread.NORM_PRIORITY - 1).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(10 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100).diskCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
	}

	private void BDPush() {
		// Push registration starts on every app start.
		PushManager.startWork(getApplicationContext(), 0,
				"YOUR_BAIDU_PUSH_API_KEY");
	}

	private void initDebugPlugin() {
		Context appContext = getApplicationContext();

		String appId = "YOUR_BUGLY_APP_ID";// 注册app时获取的AppID
		// DEBUG is true here, so crash reporting starts in its debug mode.
		boolean isDebug = BuildConfig.DEBUG;// true代表App处于调试阶段，false代表App发布阶段
		CrashReport.initCrashReport(appContext, appId, isDebug);// 初始化SDK
	}

}
