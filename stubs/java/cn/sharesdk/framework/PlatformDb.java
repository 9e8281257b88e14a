package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's per-platform account store (third-party sign-in): holds what the
 * stand-in Platform answered.
 */
public class PlatformDb {

	final HashMap<String, String> values = new HashMap<String, String>();

	void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return values.get("userID");
	}

	public String getUserName() {
		return values.get("nickname");
	}

	public String getUserIcon() {
		return values.get("icon");
	}
}
