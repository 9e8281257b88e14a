package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.State.Comment;
import shopserver.State.Goods;
import shopserver.State.Period;
import shopserver.State.Post;
import shopserver.State.User;

/**
 * Winners' posts (晒单): shaidan/* and home/myShaidan, home/uploadimg, home/singleinsert.
 * A post row carries the keys of the app's BaskListBean; row() is also what mobile/getUserBuyList type 3 sends.
 */
public final class BaskApi {
	static final int PAGE = 10;

	private BaskApi() {
	}

	public static void register() {
		ShopServer.route("shaidan/shaidan", r -> list(r, r.state().posts));
		ShopServer.route("shaidan/sp_shaidan", r -> {
			Goods g = r.state().goods(r.field("sid"));
			return list(r, g == null ? new ArrayList<Post>() : r.state().postsOf(g));
		});
		ShopServer.route("shaidan/detail", r -> {
			Post p = r.state().post(r.field("sd_id"));
			if (p == null) {
				return Json.fail(0, "晒单不存在");
			}
			return Json.ok(row(r.state(), p, r.state().user(r.field("yhid"))));
		});
		ShopServer.route("shaidan/comment", r -> {
			Post p = r.state().post(r.field("sd_id"));
			if (p == null) {
				return Json.fail(0, "晒单不存在");
			}
			List<Object> l = new ArrayList<>();
			for (Comment c : Json.page(p.comments, r.intField("p", 1), PAGE)) {
				l.add(Json.obj("img", c.user.img, "username", c.user.username, "time", State.ts(c.time), "content", c.content));
			}
			return l.isEmpty() ? Json.fail(0, "暂无评论") : Json.ok(l, p.comments.size());
		});
		ShopServer.route("shaidan/addcomment", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			Post p = r.state().post(r.field("sd_id"));
			if (p == null) {
				return Json.fail(0, "晒单不存在");
			}
			String content = r.field("content", "").trim();
			if (content.isEmpty()) {
				return Json.fail(0, "评论内容不能为空");
			}
			r.state().addComment(p, u, content, r.state().now());
			return Json.okMsg("评论成功");
		});
		ShopServer.route("shaidan/dian_zan", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			Post p = r.state().post(r.field("sd_id"));
			if (p == null) {
				return Json.fail(0, "晒单不存在");
			}
			if (!p.zan.add(u.uid)) {
				return Json.fail(0, "您已经赞过了");
			}
			return Json.okMsg("点赞成功");
		});
		ShopServer.route("home/myShaidan", r -> {
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			List<Post> mine = new ArrayList<>();
			for (Post p : r.state().posts) {
				if (p.user == u) {
					mine.add(p);
				}
			}
			List<Object> l = new ArrayList<>();
			for (Post p : Json.page(mine, r.intField("p", 1), PAGE)) {
				l.add(Json.obj("sd_id", p.sd_id, "sd_title", p.title, "sd_content", p.content, "sd_time", State.ts(p.time),
						"sd_photolist", String.join(";", p.photos), "shop_title", p.period.goods.title,
						"zan_number", p.zan.size(), "pinglun", p.comments.size()));
			}
			return l.isEmpty() ? Json.fail(0, "还没有晒单") : Json.ok(l, mine.size());
		});
		// The picture is kept in the state and served at its URL (/img/<name>).
		ShopServer.route("home/uploadimg", r -> {
			byte[] img = r.file("img");
			if (img == null || img.length == 0) {
				return Json.fail(0, "请选择图片");
			}
			State s = r.state();
			String name = "bask" + (s.uploads.size() + 1);
			for (int i = 2; s.uploads.containsKey(name); i++) {
				name = "bask" + (s.uploads.size() + i);
			}
			s.uploads.put(name, img);
			return Json.ok(Json.obj("imgurl", State.HOST + "/img/" + name));
		});
		// id = the win (the drawn period's id, as the win records send it); only the winner, once per win.
		ShopServer.route("home/singleinsert", r -> {
			State s = r.state();
			User u = r.user();
			if (u == null) {
				return Json.relogin();
			}
			Period p = s.period(r.field("id"));
			if (p == null || p.state != State.DRAWN || p.winner != u) {
				return Json.fail(0, "只能为自己的中奖商品晒单");
			}
			for (Post x : s.posts) {
				if (x.period == p) {
					return Json.fail(0, "该奖品已经晒过单了");
				}
			}
			String title = r.field("title", "").trim();
			String content = r.field("content", "").trim();
			if (title.isEmpty() || content.isEmpty()) {
				return Json.fail(0, "请输入标题和内容");
			}
			List<String> photos = new ArrayList<>();
			for (String url : r.field("fileurl_tmp", "").split(";")) {
				if (!url.trim().isEmpty() && photos.size() < 6) {
					photos.add(url.trim());
				}
			}
			s.addPost(u, p, title, content, photos, s.now());
			return Json.okMsg("晒单成功");
		});
	}

	private static Object list(Request r, List<Post> posts) {
		State s = r.state();
		User viewer = s.user(r.field("yhid"));
		List<Object> l = new ArrayList<>();
		for (Post p : Json.page(posts, r.intField("p", 1), PAGE)) {
			l.add(row(s, p, viewer));
		}
		return l.isEmpty() ? Json.fail(0, "暂无晒单") : Json.ok(l, posts.size());
	}

	/** One post as the app's BaskListBean reads it; sd_type "1" when the viewer has praised it. */
	public static Map<String, Object> row(State s, Post p, User viewer) {
		Period d = p.period;
		return Json.obj("sd_id", p.sd_id, "sd_type", viewer != null && p.zan.contains(viewer.uid) ? "1" : "0",
				"zan_number", p.zan.size(), "sd_title", p.title, "sd_content", p.content, "sd_time", State.ts(p.time),
				"sd_photolist", String.join(";", p.photos), "username", p.user.username, "img", p.user.img,
				"shop_title", d.goods.title, "qishu", d.qishu, "gonumber", d.sharesOf(p.user), "q_user_code", d.qUserCode,
				"q_end_time", State.ts(d.drawTime), "pinglun", p.comments.size());
	}
}
