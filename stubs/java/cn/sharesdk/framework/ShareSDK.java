package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class (third-party sign-in), which cannot be had here: only the
 * members the login screen calls. Every platform name gives a stand-in platform.
 */
public class ShareSDK {

	/**
	 * Empty here, unlike ShareSDK, which sets itself up on this call.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
