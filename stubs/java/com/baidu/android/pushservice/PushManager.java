package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK, which cannot be had here: the app only starts the push
 * service, and this stand-in does nothing more.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
