package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's callback interface (third-party sign-in).
 */
public interface PlatformActionListener {

	/**
	 * ShareSDK's interface also has onError and onCancel; this stub lacks them.
	 */
	void onComplete(Platform platform, int action, HashMap<String, Object> res);
}
