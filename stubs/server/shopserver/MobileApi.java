package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import shopserver.State.Category;
import shopserver.State.Goods;
import shopserver.State.Period;
import shopserver.State.Post;
import shopserver.State.Purchase;
import shopserver.State.Slide;
import shopserver.State.User;

/** mobile/* goods calls (home, lists, details, records, draw) and home/version. */
public final class MobileApi {
	static final int PAGE = 10;

	private MobileApi() {
	}

	public static void register() {
		ShopServer.route("mobile/slides", r -> {
			List<Object> l = new ArrayList<>();
			for (Slide s : r.state().slides) {
				String val = s.val;
				if (s.goods > 0) {
					Period p = r.state().current(r.state().goods.get(s.goods));
					val = p == null ? "" : String.valueOf(p.id);
				}
				l.add(Json.obj("type", s.type, "val", val, "img", s.img));
			}
			return Json.ok(l);
		});
		ShopServer.route("mobile/yydg_column", r -> Json.ok(r.state().columns));
		ShopServer.route("mobile/sylottery", r -> {
			List<Object> l = new ArrayList<>();
			for (Period p : first(r.state().announced(), 3)) {
				l.add(Json.obj("id", p.id, "sid", p.goods.id, "title", p.goods.title, "thumb", p.goods.thumb,
						"type", p.state == State.DRAWN ? "1" : "0", "username", p.winner == null ? "" : p.winner.username,
						"tishi", "", "waittime", p.waittime(r.state()), "xiangou", p.goods.xiangou,
						"canyurenshu", p.canyurenshu, "zongrenshu", p.zongrenshu, "yunjiage", p.goods.yunjiage));
			}
			return Json.ok(l);
		});
		ShopServer.route("mobile/popularity", r -> {
			List<Period> l = r.state().running();
			l.sort(Comparator.comparingInt((Period p) -> p.canyurenshu).reversed());
			return Json.ok(rows(first(l, 6)));
		});
		ShopServer.route("mobile/glist", MobileApi::glist);
		ShopServer.route("mobile/syfenlei", r -> {
			List<Object> l = new ArrayList<>();
			for (Category c : r.state().categories) {
				l.add(Json.obj("cateid", c.cateid, "title1", c.name, "title2", c.title2, "content", c.thumb));
			}
			return Json.ok(l);
		});
		ShopServer.route("mobile/syshaidan", r -> {
			List<Object> l = new ArrayList<>();
			for (Post p : first(r.state().posts, 6)) {
				l.add(Json.obj("sd_id", p.sd_id, "sd_photolist", p.photos.isEmpty() ? "" : p.photos.get(0), "sd_title", p.title));
			}
			return Json.ok(l);
		});
		ShopServer.route("mobile/category", r -> {
			List<Object> l = new ArrayList<>();
			// the menus' first entry: every category (cateid "0", listed first as type "2")
			l.add(Json.obj("cateid", "0", "name", "全部商品", "type", "2", "thumb", ""));
			for (Category c : r.state().categories) {
				l.add(Json.obj("cateid", c.cateid, "name", c.name, "type", c.type, "thumb", c.thumb));
			}
			return Json.ok(l);
		});
		ShopServer.route("mobile/search", r -> Json.ok(r.state().hotwords));
		ShopServer.route("mobile/find", r -> {
			List<Object> l = new ArrayList<>();
			for (Map.Entry<String, String[]> e : r.state().pages.entrySet()) {
				l.add(Json.obj("thumb", State.img("find-" + e.getKey()), "title", e.getValue()[0],
						"erji_title", e.getValue()[1].replaceAll("<[^>]+>", ""), "url", State.page(e.getKey())));
			}
			return Json.ok(l);
		});
		ShopServer.route("mobile/notice", r -> {
			List<Object> l = new ArrayList<>();
			for (Period p : r.state().announced()) {
				if (p.winner != null) {
					l.add(Json.obj("title", "恭喜" + p.winner.username + "获得" + p.goods.title, "time", State.ts(p.drawTime)));
				}
			}
			return Json.ok(l, l.size());
		});
		ShopServer.route("mobile/lottery", MobileApi::lottery);
		ShopServer.route("mobile/detail", MobileApi::detail);
		ShopServer.route("mobile/buyrecords", r -> {
			Period p = r.state().period(r.field("shopid"));
			if (p == null) {
				return Json.fail(404, "商品不存在");
			}
			List<Object> l = new ArrayList<>();
			for (int i = p.purchases.size() - 1; i >= 0; i--) {
				Purchase b = p.purchases.get(i);
				l.add(Json.obj("uid", b.user.uid, "uphoto", b.user.img, "username", b.user.username, "ip", b.ip,
						"gonumber", b.gonumber, "time", State.ts(b.time)));
			}
			if (l.isEmpty()) {
				return Json.fail(404, "还没有参与记录");
			}
			List<Object> page = Json.page(l, r.intField("p", 0), PAGE);
			return Json.ok(page, l.size());
		});
		ShopServer.route("mobile/agoshop", r -> {
			Goods g = r.state().goods(r.field("sid"));
			if (g == null) {
				return Json.fail(404, "商品不存在");
			}
			List<Object> l = new ArrayList<>();
			for (Period p : r.state().periodsOf(g)) {
				boolean drawn = p.state == State.DRAWN;
				l.add(Json.obj("status", drawn ? "1" : "0", "id", p.id, "qishu", p.qishu,
						"q_end_time", p.state == State.RUNNING ? "" : State.ts(drawn ? p.drawTime : p.endTime),
						"jiexiao_time", p.state == State.RUNNING ? "0" : drawn ? State.ts(p.drawTime) : "",
						"img", drawn ? p.winner.img : "", "username", drawn ? p.winner.username : "",
						"ip", drawn ? p.winner.ip : "", "q_uid", drawn ? p.winner.uid : "",
						"q_user_code", p.qUserCode, "gonumber", drawn ? p.sharesOf(p.winner) : ""));
			}
			return Json.ok(l, l.size());
		});
		ShopServer.route("mobile/jxjieguo", MobileApi::result);
		ShopServer.route("mobile/calResult", r -> {
			Period p = r.state().period(r.field("shopid"));
			if (p == null || p.state == State.RUNNING) {
				return Json.fail(404, "尚未满员");
			}
			List<Purchase> last = p.state == State.DRAWN ? p.lastPurchases : r.state().last50(p.endTime);
			long a = 0;
			List<Object> rows = new ArrayList<>();
			for (Purchase b : last) {
				a += State.hhmmssSSS(b.time);
				rows.add(Json.obj("riqi", State.format("yyyy-MM-dd HH:mm:ss.SSS", b.time),
						"shijian", State.hhmmssSSS(b.time), "username", b.user.username));
			}
			boolean drawn = p.state == State.DRAWN;
			return Json.ok(Json.obj("q_counttime", a, "status", drawn ? "1" : "0", "q_user_code", p.qUserCode,
					"caipiao_haoma", drawn ? p.numB : "", "caipiao_qishu", State.lotteryIssue(p), "q_content", rows));
		});
		ShopServer.route("mobile/content", r -> {
			Period p = r.state().period(r.field("shopid"));
			return p == null ? Json.fail(404, "商品不存在") : Json.ok(State.page("goods-" + p.goods.id));
		});
		ShopServer.route("mobile/getURL", r -> Json.ok(State.page("openprize")));
		ShopServer.route("home/version", r -> {
			String v = r.field("version", "");
			String renew = v.isEmpty() || compare(v, r.state().versionLatest) >= 0 ? "1"
					: compare(v, r.state().versionMin) < 0 ? "3" : "2";
			return Json.ok(Json.obj("renew", renew, "newurl", r.state().versionUrl, "version", r.state().versionLatest));
		});
	}

	static <T> List<T> first(List<T> l, int n) {
		return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
	}

	/** A goods row of a running period (lists, home tiles, search results). */
	static Map<String, Object> row(Period p) {
		Goods g = p.goods;
		return Json.obj("id", p.id, "sid", g.id, "cateid", g.cateid, "title", g.title, "qishu", p.qishu, "thumb", g.thumb,
				"xiangou", g.xiangou, "xg_number", g.xgNumber, "zongrenshu", p.zongrenshu, "canyurenshu", p.canyurenshu,
				"shengyurenshu", p.left(), "minNumber", g.minNumber, "yunjiage", g.yunjiage);
	}

	static List<Object> rows(List<Period> l) {
		List<Object> out = new ArrayList<>();
		for (Period p : l) {
			out.add(row(p));
		}
		return out;
	}

	/** order: 30 soon to be drawn (default), 10 popularity, 40 value high-low, 50 value low-high, 20 newest. */
	static Object glist(Request r) {
		String cateid = r.field("cateid", "0");
		String search = r.field("search", "").trim().toLowerCase();
		List<Period> l = new ArrayList<>();
		for (Period p : r.state().running()) {
			if (("0".equals(cateid) || cateid.equals(p.goods.cateid)) && p.goods.title.toLowerCase().contains(search)) {
				l.add(p);
			}
		}
		switch (r.field("order", "30")) {
			case "10":
				l.sort(Comparator.comparingInt((Period p) -> p.canyurenshu).reversed());
				break;
			case "20":
				l.sort(Comparator.comparingLong((Period p) -> p.time).reversed());
				break;
			case "40":
				l.sort(Comparator.comparingInt((Period p) -> p.zongrenshu).reversed());
				break;
			case "50":
				l.sort(Comparator.comparingInt((Period p) -> p.zongrenshu));
				break;
			default:
				l.sort(Comparator.comparingInt(Period::left));
		}
		List<Period> page = Json.page(l, r.intField("p", 1), PAGE);
		if (page.isEmpty()) {
			return Json.fail(404, search.isEmpty() ? "暂时没有该类商品" : "没有找到相关商品");
		}
		return Json.ok(rows(page), l.size());
	}

	/** Latest announced: counting down (type "0") and drawn (type "1"), one page at a time. */
	static Object lottery(Request r) {
		String cateid = r.field("cateid", "0");
		List<Object> l = new ArrayList<>();
		for (Period p : r.state().announced()) {
			if (!"0".equals(cateid) && !cateid.equals(p.goods.cateid)) {
				continue;
			}
			boolean drawn = p.state == State.DRAWN;
			l.add(Json.obj("id", p.id, "sid", p.goods.id, "type", drawn ? "1" : "0", "xiangou", p.goods.xiangou,
					"thumb", p.goods.thumb, "qishu", p.qishu, "title", p.goods.title, "canyurenshu", p.canyurenshu,
					"waittime", p.waittime(r.state()), "tishi", "",
					"username", drawn ? p.winner.username : "", "gonumber", drawn ? p.sharesOf(p.winner) : "",
					"jiexiao_time", drawn ? State.ts(p.drawTime) : "", "img", drawn ? p.winner.img : "",
					"uid", drawn ? p.winner.uid : "", "q_user_code", p.qUserCode));
		}
		List<Object> page = Json.page(l, r.intField("p", 1), PAGE);
		if (page.isEmpty()) {
			return Json.fail(404, "暂无揭晓");
		}
		return Json.ok(page, l.size());
	}

	/** The period asked for: the running one of sid (biaoshi 1), period qishu of sid, else id. */
	static Period resolve(Request r) {
		State s = r.state();
		Goods g = s.goods(r.field("sid"));
		if (g != null && "1".equals(r.field("biaoshi"))) {
			return s.current(g);
		}
		if (g != null && r.field("qishu", null) != null) {
			try {
				return s.periodOf(g, Integer.parseInt(r.field("qishu").trim()));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return s.period(r.field("id"));
	}

	static Object detail(Request r) {
		State s = r.state();
		Period p = resolve(r);
		if (p == null) {
			return Json.fail(404, "该期商品不存在");
		}
		Goods g = p.goods;
		Period next = s.current(g);
		Map<String, Object> d = row(p);
		d.put("type", p.state == State.RUNNING ? "进行中" : p.state == State.COUNTING ? "倒计时" : "已揭晓");
		d.put("title2", g.title2);
		d.put("picarr", new ArrayList<>(g.picarr));
		d.put("waittime", String.valueOf(p.waittime(s)));
		d.put("nextqishu", next == null ? "" : String.valueOf(next.qishu));
		d.put("nextid", next == null ? "" : String.valueOf(next.id));
		d.put("sale", g.sale);
		d.put("tishi", "");
		d.put("sd_count", String.valueOf(s.postsOf(g).size()));
		d.put("q_user_code", p.qUserCode);
		d.put("xsjx_time", p.state == State.RUNNING ? "" : State.ts(p.drawTime));
		User viewer = s.user(r.field("logonuid"));
		d.put("gonumber", viewer == null ? "0" : String.valueOf(p.sharesOf(viewer)));
		d.put("goucode", viewer == null ? "" : String.join(",", p.codesOf(viewer)));
		d.put("xg_number", String.valueOf(CartApi.xgLeft(s, viewer, p)));
		// the winner block shows the latest drawn period before this one
		Period prev = null;
		for (Period q : s.periodsOf(g)) {
			if (q.qishu < p.qishu && q.state == State.DRAWN) {
				prev = q;
				break;
			}
		}
		User w = prev == null ? null : prev.winner;
		d.put("username", w == null ? "" : w.username);
		d.put("img", w == null ? "" : w.img);
		d.put("ip", w == null ? "" : w.ip);
		d.put("uid", w == null ? "" : String.valueOf(w.uid));
		d.put("huode", prev == null ? "" : prev.qUserCode);
		d.put("zjgonumber", w == null ? "" : String.valueOf(prev.sharesOf(w)));
		d.put("time", w == null ? "" : State.ts(winningPurchase(prev).time));
		d.put("jiexiao_time", prev == null ? "" : State.ts(prev.drawTime));
		d.put("jx_time", prev == null ? "" : State.ts(prev.drawTime));
		return Json.ok(d);
	}

	/** The purchase that holds the lucky code. */
	static Purchase winningPurchase(Period p) {
		for (Purchase b : p.purchases) {
			if (b.codes.contains(p.qUserCode)) {
				return b;
			}
		}
		return p.purchases.get(p.purchases.size() - 1);
	}

	static Object result(Request r) {
		State s = r.state();
		Period p = s.period(r.field("id"));
		if (p == null) {
			return Json.fail(404, "该期商品不存在");
		}
		Period next = s.current(p.goods);
		User w = p.winner;
		Map<String, Object> d = Json.obj("id", p.id, "sid", p.goods.id, "thumb", p.goods.thumb, "qishu", p.qishu,
				"title", p.goods.title, "newqishu", next == null ? "" : next.qishu, "newid", next == null ? "" : next.id,
				"xiangou", p.goods.xiangou, "xg_number", p.goods.xgNumber, "yunjiage", p.goods.yunjiage,
				"sd_count", s.postsOf(p.goods).size(), "zongrenshu", p.zongrenshu,
				"img", w == null ? "" : w.img, "username", w == null ? "" : w.username, "ip", w == null ? "" : w.ip,
				"uid", w == null ? "" : w.uid, "q_user_code", p.qUserCode,
				"jiexiao_time", w == null ? "" : State.ts(p.drawTime),
				"yungou_time", w == null ? "" : State.ts(winningPurchase(p).time),
				"gonumber", w == null ? "" : p.sharesOf(w), "goucode", w == null ? "" : String.join(",", p.codesOf(w)));
		return Json.ok(d);
	}

	/** Compares dotted version names numerically. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? parse(x[i]) : 0, v = i < y.length ? parse(y[i]) : 0;
			if (u != v) {
				return Integer.compare(u, v);
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
