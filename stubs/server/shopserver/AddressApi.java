package shopserver;

import java.util.ArrayList;
import java.util.List;

import shopserver.State.Address;
import shopserver.State.User;

/**
 * Delivery addresses (#11): home/site (all of the user's addresses, the default first, or the one of "id"),
 * home/modification (type "2" adds, "1" edits "id"; moren "1" makes it the only default), home/remove.
 */
public final class AddressApi {
	private AddressApi() {
	}

	public static void register() {
		ShopServer.route("home/site", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			List<Object> l = new ArrayList<>();
			if (r.field("id") != null) {
				Address a = address(s, u, r.field("id"));
				if (a == null) {
					return Json.fail(0, "地址不存在");
				}
				l.add(row(a));
				return Json.ok(l);
			}
			synchronized (s) {
				for (Address a : s.addresses) {
					if (a.user == u) {
						if (a.moren) {
							l.add(0, row(a));
						} else {
							l.add(row(a));
						}
					}
				}
			}
			return Json.ok(l);
		});
		ShopServer.route("home/modification", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			String[] v = {r.field("shouhuoren", ""), r.field("mobile", ""), r.field("sheng", ""), r.field("shi", ""),
					r.field("xian", ""), r.field("jiedao", "")};
			for (String f : v) {
				if (f.trim().isEmpty()) {
					return Json.fail(0, "请填写完整的收货信息");
				}
			}
			if (!v[1].matches("1\\d{10}")) {
				return Json.fail(0, "请输入正确的手机号码");
			}
			synchronized (s) {
				Address a;
				if ("1".equals(r.field("type"))) {
					a = address(s, u, r.field("id"));
					if (a == null) {
						return Json.fail(0, "地址不存在");
					}
				} else {
					a = new Address();
					a.id = s.nextAddressId++;
					a.user = u;
					s.addresses.add(a);
				}
				a.shouhuoren = v[0];
				a.mobile = v[1];
				a.sheng = v[2];
				a.shi = v[3];
				a.xian = v[4];
				a.jiedao = v[5];
				a.moren = "1".equals(r.field("moren"));
				if (a.moren) {
					for (Address o : s.addresses) {
						if (o.user == u && o != a) {
							o.moren = false;
						}
					}
				}
			}
			return Json.okMsg("保存成功");
		});
		ShopServer.route("home/remove", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			synchronized (s) {
				Address a = address(s, u, r.field("id"));
				if (a == null) {
					return Json.fail(0, "地址不存在");
				}
				s.addresses.remove(a);
			}
			return Json.okMsg("删除成功");
		});
	}

	/** The user's address with this id, else null. */
	static Address address(State s, User u, String id) {
		synchronized (s) {
			for (Address a : s.addresses) {
				if (a.user == u && String.valueOf(a.id).equals(id)) {
					return a;
				}
			}
		}
		return null;
	}

	/** One AddressManagerBean. */
	static Object row(Address a) {
		return Json.obj("id", a.id, "shouhuoren", a.shouhuoren, "mobile", a.mobile, "sheng", a.sheng, "shi", a.shi,
				"xian", a.xian, "jiedao", a.jiedao, "moren", a.moren ? "1" : "0");
	}
}
