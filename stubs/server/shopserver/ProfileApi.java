package shopserver;

import java.util.Map;

import shopserver.State.User;

/** Profile and settings: nickname, head picture, phone change with an SMS code, feedback, and the about/service/help pages. */
public final class ProfileApi {
	private ProfileApi() {
	}

	public static void register() {
		ShopServer.route("home/nickname", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			String name = r.field("username", "").trim();
			if (name.isEmpty()) {
				return Json.fail(0, "昵称不能为空");
			}
			if (name.length() > 20) {
				return Json.fail(0, "昵称不能超过20个字");
			}
			u.username = name;
			return Json.okMsg("昵称修改成功");
		});
		// The picture is kept in the state and becomes the user's img, served at its URL (/img/<name>).
		ShopServer.route("home/editPhoto", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			byte[] img = r.file("img");
			if (img == null || img.length == 0) {
				return Json.fail(0, "请选择图片");
			}
			State s = r.state();
			String name = "upload" + (s.uploads.size() + 1);
			s.uploads.put(name, img);
			u.img = State.HOST + "/img/" + name;
			Map<String, Object> m = Json.ok(Json.obj("imgurl", u.img));
			m.put("msg", "头像修改成功");
			return m;
		});
		// The app has no relogin branch here: a lost session shows the message.
		ShopServer.route("home/phone", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			String mobile = r.field("mobile", "");
			String refused = refusePhone(r.state(), u, mobile);
			if (refused != null) {
				return Json.fail(0, refused);
			}
			r.state().sendSms(mobile);
			return Json.okMsg("验证码已发送");
		});
		ShopServer.route("home/editPhone", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			State s = r.state();
			String mobile = r.field("mobile", "");
			String refused = refusePhone(s, u, mobile);
			if (refused != null) {
				return Json.fail(0, refused);
			}
			if (!s.checkSms(mobile, r.field("yzm"))) {
				return Json.fail(0, "验证码错误");
			}
			s.smsCodes.remove(mobile);
			u.mobile = mobile;
			return Json.okMsg("手机号码绑定成功");
		});
		ShopServer.route("home/feedback", r -> {
			String content = r.field("content", "").trim();
			if (content.isEmpty()) {
				return Json.fail(0, "请输入反馈内容");
			}
			r.state().feedbacks.add(new String[]{r.field("type", ""), r.field("mobile", ""), content});
			return Json.okMsg("感谢您的反馈");
		});
		ShopServer.route("home/we", r -> page(r, "about"));
		ShopServer.route("home/service", r -> page(r, "service"));
		ShopServer.route("mobile/article", r -> page(r, "help"));
	}

	/** Why a new phone number cannot be bound to u, or null when it can. */
	private static String refusePhone(State s, User u, String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return "请输入正确的手机号码";
		}
		if (mobile.equals(u.mobile)) {
			return "该号码已是当前绑定的手机号码";
		}
		return s.userByMobile(mobile) != null ? "该手机号已被其他账号使用" : null;
	}

	/** data = the URL of one of the state's pages. */
	private static Object page(Request r, String name) {
		return r.state().pages.containsKey(name) ? Json.ok(State.page(name)) : Json.fail(404, "页面不存在");
	}
}
