package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK sign-in platform (Sina Weibo, QQ, WeChat). showUser answers at once
 * with one fixed local account per platform name (openid "Wechat-openid", unionid
 * "Wechat-unionid", nickname "Wechat用户" for "Wechat"), no head image. Nothing leaves the machine.
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		db.put("userID", name + "-openid");
		db.put("unionid", name + "-unionid");
		db.put("nickname", name + "用户");
		db.put("icon", "");
		HashMap<String, Object> res = new HashMap<String, Object>(db.values);
		// Called synchronously here; ShareSDK calls back later on another thread.
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}
}
