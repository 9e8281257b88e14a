package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * The server's memory: users and sessions, categories, goods and their periods, purchases with their codes,
 * slides, pages, posts, red packets, orders. Seeded from stubs/shop-data.json; the seeded history is replayed
 * through the same buy/draw code that serves the app.
 */
public final class State {
	public static final int RUNNING = 0, COUNTING = 1, DRAWN = 2;
	public static final String HOST = "http://www.shop.example";
	static final TimeZone TZ = TimeZone.getTimeZone("Asia/Shanghai");

	public static final class User {
		public int uid;
		public String mobile = "", password = "", username = "", img = "", grade = "", ip = "";
		public int money, score, jingyan;
		/** Session token (sent back as "code"); null when logged out. */
		public String code;
		/** Third-party sign-in: loginType + ":" + openid, or null. */
		public String openid;
		public String tid;
		public long regtime;
	}

	public static final class Category {
		public String cateid, name, type, title2, thumb;
	}

	public static final class Goods {
		public int id;
		public String cateid, title, title2 = "", thumb, content = "", xiangou = "0", sale = "1";
		public List<String> picarr = new ArrayList<>();
		/** Total shares of a period (one share = one unit of money). */
		public int price;
		public int yunjiage = 1, xgNumber, minNumber = 1;
		public long time;
	}

	public static final class Period {
		public int id, qishu, zongrenshu, canyurenshu, state = RUNNING;
		public Goods goods;
		public long time, endTime, drawTime;
		public User winner;
		public String qUserCode = "";
		public long sumA, numB;
		public List<Purchase> lastPurchases = new ArrayList<>();
		public final List<Purchase> purchases = new ArrayList<>();
		final List<String> freeCodes = new ArrayList<>();

		public int left() {
			return zongrenshu - canyurenshu;
		}

		/** Seconds until the draw (counting down), else 0. */
		public int waittime(State s) {
			return state == COUNTING ? (int) Math.max(0, (drawTime - s.now() + 999) / 1000) : 0;
		}

		/** Shares the user holds in this period. */
		public int sharesOf(User u) {
			int n = 0;
			for (Purchase p : purchases) {
				if (p.user == u) {
					n += p.gonumber;
				}
			}
			return n;
		}

		public List<String> codesOf(User u) {
			List<String> c = new ArrayList<>();
			for (Purchase p : purchases) {
				if (p.user == u) {
					c.addAll(p.codes);
				}
			}
			return c;
		}
	}

	public static final class Purchase {
		public int id, gonumber;
		public User user;
		public Period period;
		public List<String> codes = new ArrayList<>();
		public long time;
		public String ip = "", order = "";
	}

	public static final class Slide {
		public String type, val, img;
		/** For type "3": the goods whose running period the slide opens. */
		public int goods;
	}

	public static final class Comment {
		public int id;
		public User user;
		public String content;
		public long time;
	}

	public static final class Post {
		public int sd_id;
		public User user;
		public Period period;
		public String title = "", content = "";
		public List<String> photos = new ArrayList<>();
		public long time;
		public Set<Integer> zan = new LinkedHashSet<>();
		public List<Comment> comments = new ArrayList<>();
	}

	public static final class RedPacket {
		public int id;
		public User user;
		public int money;
		public String name = "";
		public long endTime;
		public boolean used;

		public boolean usable(State s) {
			return !used && endTime > s.now();
		}
	}

	/** A red-packet exchange code from the data file (home/gethongbao); usedBy is set once it is exchanged. */
	public static final class PacketCode {
		public int money, days;
		public String name = "";
		public User usedBy;
	}

	/** A score exchange (home/getjifen): jifen score turned into money yuan of balance. */
	public static final class Exchange {
		public User user;
		public int jifen, money;
		public long time;
	}

	/** A user's delivery address (home/site, home/modification, home/remove). */
	public static final class Address {
		public int id;
		public User user;
		public String shouhuoren = "", mobile = "", sheng = "", shi = "", xian = "", jiedao = "";
		public boolean moren;
	}

	/**
	 * The way of a drawn period's prize to its winner, keyed in wins by period id: address given (home/peisong),
	 * shipped (RecordApi.ship, the shop staff's step), received (home/accomplish). The post step is the winner's post.
	 */
	public static final class Win {
		public String shouhuoren = "", mobile = "", dizhi = "", company = "", companyCode = "";
		public long dizhiTime, paifaTime, wanchengTime;
	}

	/** A payment waiting for (or done through) an outside payment service, or paid from the balance. */
	public static final class Order {
		public String key, kind, pid = "";
		public User user;
		public boolean paid;
		/** Amount the outside service must collect; balance and red packet parts are taken when the order completes. */
		public int amount, fromMoney;
		public RedPacket hongbao;
		public List<int[]> lines = new ArrayList<>();
		public List<Purchase> purchases = new ArrayList<>();
		public long time;
	}

	// ---- data ----
	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final List<Category> categories = new ArrayList<>();
	public final List<Map<String, Object>> columns = new ArrayList<>();
	public final Map<Integer, Goods> goods = new LinkedHashMap<>();
	public final Map<Integer, Period> periods = new LinkedHashMap<>();
	public final List<Purchase> purchases = new ArrayList<>();
	public final List<Slide> slides = new ArrayList<>();
	/** name -> {title, body}; served as HTML at /page/name.html */
	public final Map<String, String[]> pages = new LinkedHashMap<>();
	public final List<String> hotwords = new ArrayList<>();
	public final List<Post> posts = new ArrayList<>();
	public final List<RedPacket> redPackets = new ArrayList<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	/** Per user, the periods cart/pay last showed for the cart's lines: cart/paysubmit refuses one sold out since. */
	public final Map<User, List<Integer>> checkouts = new LinkedHashMap<>();
	public final List<Address> addresses = new ArrayList<>();
	public int nextAddressId = 1;
	public final Map<Integer, Win> wins = new LinkedHashMap<>();
	/** Last SMS code sent per phone (the SMS gateway stand-in). */
	public final Map<String, String> smsCodes = new LinkedHashMap<>();
	/** When each phone's last SMS code was sent; the code is good for SMS_VALID_MS. */
	public final Map<String, Long> smsTimes = new LinkedHashMap<>();
	public static final long SMS_VALID_MS = 5 * 60000;
	/** Phones whose reset code was checked (user/_checkcode), allowed one user/editpass. */
	public final Set<String> smsVerified = new LinkedHashSet<>();
	/** Pictures the app sent (home/editPhoto, home/uploadimg), served back at /img/name. */
	public final Map<String, byte[]> uploads = new LinkedHashMap<>();
	/** Red-packet exchange codes (upper case) from the data file's "hongbaoCodes". */
	public final Map<String, PacketCode> packetCodes = new LinkedHashMap<>();
	public final List<Exchange> exchanges = new ArrayList<>();
	/** The data file's "money" rules: score per yuan in an exchange, promotion income (bonus yuan per invited
	 * registration, percent of an invited user's recharges), score earned per share bought, the recharge tip and
	 * the promotion text. */
	public int scoreRate = 10, inviteBonus = 1, inviteRate = 5, scorePerShare = 1;
	public String rechargeTip = "", shareText = "";
	/** Feedback kept from home/feedback: {type, mobile, content}. */
	public final List<String[]> feedbacks = new ArrayList<>();
	public String versionLatest = "1.0", versionMin = "1.0", versionUrl = HOST + "/page/download.html";
	/** Countdown between sell-out and draw. Tests may shorten it or call advance()/finishCountdowns(). */
	public long countdownMs = 60000;

	private long clockOffset;
	private int nextPeriodId = 1, nextPurchaseId = 1, nextUserId = 1, nextPostId = 1, nextCommentId = 1, nextPacketId = 1, nextOrder = 1;
	final Random rnd = new Random(20160101);

	// ---- time ----
	public synchronized long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** Moves the server clock forward and draws every period whose countdown has ended. */
	public synchronized void advance(long ms) {
		clockOffset += ms;
		tick();
	}

	/** Ends every countdown at once (draws every sold-out period). */
	public synchronized void finishCountdowns() {
		for (Period p : new ArrayList<>(periods.values())) {
			if (p.state == COUNTING) {
				draw(p, Math.max(now(), p.endTime));
			}
		}
	}

	/** Draws the periods whose countdown is over; run before every call. */
	public synchronized void tick() {
		long n = now();
		for (Period p : new ArrayList<>(periods.values())) {
			if (p.state == COUNTING && p.drawTime <= n) {
				draw(p, p.drawTime);
			}
		}
	}

	/** Unix seconds as integer text. */
	public static String ts(long ms) {
		return ms <= 0 ? "0" : String.valueOf(ms / 1000);
	}

	/** The purchase time the draw adds up: HHmmssSSS as a number. */
	public static long hhmmssSSS(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("HHmmssSSS");
		f.setTimeZone(TZ);
		return Long.parseLong(f.format(new Date(ms)));
	}

	public static String format(String pattern, long ms) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TZ);
		return f.format(new Date(ms));
	}

	public static String img(String name) {
		return name == null || name.isEmpty() || name.startsWith("http") ? name : HOST + "/img/" + name + ".png";
	}

	public static String page(String name) {
		return HOST + "/page/" + name + ".html";
	}

	// ---- users and sessions ----
	public synchronized User user(int uid) {
		return users.get(uid);
	}

	public synchronized User user(String uid) {
		try {
			return uid == null ? null : users.get(Integer.parseInt(uid.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public synchronized User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile != null && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/** The user of a live session, else null. */
	public synchronized User session(String yhid, String code) {
		User u = user(yhid);
		return u != null && u.code != null && u.code.equals(code) ? u : null;
	}

	/** Opens (or keeps) the user's session; returns its token. */
	public synchronized String login(User u) {
		if (u.code == null) {
			u.code = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + u.uid;
		}
		return u.code;
	}

	public synchronized void logout(User u) {
		u.code = null;
	}

	public synchronized User addUser(String mobile, String password, String username) {
		User u = new User();
		u.uid = nextUserId++;
		u.mobile = mobile == null ? "" : mobile;
		u.password = password == null ? "" : password;
		u.username = username == null || username.isEmpty()
				? (u.mobile.length() >= 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : "用户" + u.uid) : username;
		u.img = img("head" + (u.uid % 4));
		u.grade = "夺宝新手";
		u.ip = "广东深圳";
		u.regtime = now();
		users.put(u.uid, u);
		return u;
	}

	/** The SMS gateway stand-in: makes a 6-digit code, keeps it per phone and prints it to the log. */
	public synchronized String sendSms(String mobile) {
		String c = String.format("%06d", rnd.nextInt(1000000));
		smsCodes.put(mobile, c);
		smsTimes.put(mobile, now());
		System.out.println("[shopserver sms] " + mobile + " code " + c);
		return c;
	}

	public synchronized boolean checkSms(String mobile, String code) {
		return mobile != null && code != null && code.equals(smsCodes.get(mobile))
				&& now() - smsTimes.get(mobile) < SMS_VALID_MS;
	}

	// ---- goods and periods ----
	public synchronized Period period(String id) {
		try {
			return id == null ? null : periods.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public synchronized Goods goods(String sid) {
		try {
			return sid == null ? null : goods.get(Integer.parseInt(sid.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Every period of the goods, newest first. */
	public synchronized List<Period> periodsOf(Goods g) {
		List<Period> l = new ArrayList<>();
		for (Period p : periods.values()) {
			if (p.goods == g) {
				l.add(0, p);
			}
		}
		return l;
	}

	public synchronized Period periodOf(Goods g, int qishu) {
		for (Period p : periods.values()) {
			if (p.goods == g && p.qishu == qishu) {
				return p;
			}
		}
		return null;
	}

	/** The goods' period that is on sale now (null when the goods is off shelf). */
	public synchronized Period current(Goods g) {
		for (Period p : periodsOf(g)) {
			if (p.state == RUNNING) {
				return p;
			}
		}
		return null;
	}

	/** The running period of each goods on sale, in goods order. */
	public synchronized List<Period> running() {
		List<Period> l = new ArrayList<>();
		for (Goods g : goods.values()) {
			Period p = current(g);
			if (p != null && "1".equals(g.sale)) {
				l.add(p);
			}
		}
		return l;
	}

	/** Sold-out periods (counting down or drawn), latest sell-out first. */
	public synchronized List<Period> announced() {
		List<Period> l = new ArrayList<>();
		for (Period p : periods.values()) {
			if (p.state != RUNNING) {
				l.add(p);
			}
		}
		l.sort((a, b) -> Long.compare(b.endTime, a.endTime));
		return l;
	}

	synchronized Period openPeriod(Goods g, int qishu, long time) {
		Period p = new Period();
		p.id = nextPeriodId++;
		p.goods = g;
		p.qishu = qishu;
		p.zongrenshu = g.price;
		p.time = time;
		for (int i = 1; i <= p.zongrenshu; i++) {
			p.freeCodes.add(String.valueOf(10000000 + i));
		}
		periods.put(p.id, p);
		return p;
	}

	/**
	 * Buys n shares (cut to what is left) of a running period at the server's time; returns null when nothing is left.
	 * Selling out starts the countdown and opens the next period of the same goods.
	 */
	public synchronized Purchase buy(User u, Period p, int n, String order) {
		return buyAt(u, p, n, order, now());
	}

	synchronized Purchase buyAt(User u, Period p, int n, String order, long time) {
		if (p == null || p.state != RUNNING || n <= 0 || p.left() <= 0) {
			return null;
		}
		n = Math.min(n, p.left());
		Purchase b = new Purchase();
		b.id = nextPurchaseId++;
		b.user = u;
		b.period = p;
		b.gonumber = n;
		b.time = time;
		b.ip = u.ip;
		b.order = order == null ? "" : order;
		for (int i = 0; i < n; i++) {
			b.codes.add(p.freeCodes.remove(0)); // consecutive codes from 10000001, in purchase order
		}
		Collections.sort(b.codes);
		p.canyurenshu += n;
		p.purchases.add(b);
		purchases.add(b);
		if (p.left() == 0) {
			p.state = COUNTING;
			p.endTime = time;
			p.drawTime = time + countdownMs;
			openPeriod(p.goods, p.qishu + 1, time);
		}
		return b;
	}

	/** The last 50 purchases of the whole shop up to the sell-out moment (the draw's value A). */
	public synchronized List<Purchase> last50(long until) {
		List<Purchase> l = new ArrayList<>();
		for (int i = purchases.size() - 1; i >= 0 && l.size() < 50; i--) {
			if (purchases.get(i).time <= until) {
				l.add(purchases.get(i));
			}
		}
		return l;
	}

	/**
	 * Stand-in for value B, the outside lottery number (a real shop takes the next draw of a public lottery):
	 * a plain 5-digit number fixed by the period id.
	 */
	public static long lotteryB(Period p) {
		return 10000 + (p.id * 7919L + p.qishu * 104729L) % 90000;
	}

	/** The stand-in lottery issue number shown beside B. */
	public static String lotteryIssue(Period p) {
		return format("yyyyMMdd", p.endTime) + "-" + String.format("%03d", 1 + (p.id % 120));
	}

	/** lucky code = (A + B) mod zongrenshu + 10000001; its holder wins. */
	public static long luckyCode(long a, long b, int zongrenshu) {
		return (a + b) % zongrenshu + 10000001;
	}

	synchronized void draw(Period p, long at) {
		p.lastPurchases = last50(p.endTime);
		long a = 0;
		for (Purchase b : p.lastPurchases) {
			a += hhmmssSSS(b.time);
		}
		p.sumA = a;
		p.numB = lotteryB(p);
		p.qUserCode = String.valueOf(luckyCode(a, p.numB, p.zongrenshu));
		for (Purchase b : p.purchases) {
			if (b.codes.contains(p.qUserCode)) {
				p.winner = b.user;
			}
		}
		p.drawTime = at;
		p.state = DRAWN;
	}

	// ---- posts, red packets, orders ----
	public synchronized Post post(String sdId) {
		for (Post p : posts) {
			if (String.valueOf(p.sd_id).equals(sdId)) {
				return p;
			}
		}
		return null;
	}

	public synchronized Post addPost(User u, Period period, String title, String content, List<String> photos, long time) {
		Post p = new Post();
		p.sd_id = nextPostId++;
		p.user = u;
		p.period = period;
		p.title = title == null ? "" : title;
		p.content = content == null ? "" : content;
		if (photos != null) {
			p.photos.addAll(photos);
		}
		p.time = time;
		posts.add(0, p);
		return p;
	}

	public synchronized Comment addComment(Post post, User u, String content, long time) {
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.user = u;
		c.content = content;
		c.time = time;
		post.comments.add(0, c);
		return c;
	}

	/** Posts about one goods (all its periods). */
	public synchronized List<Post> postsOf(Goods g) {
		List<Post> l = new ArrayList<>();
		for (Post p : posts) {
			if (p.period != null && p.period.goods == g) {
				l.add(p);
			}
		}
		return l;
	}

	public synchronized RedPacket addRedPacket(User u, int money, String name, long endTime) {
		RedPacket r = new RedPacket();
		r.id = nextPacketId++;
		r.user = u;
		r.money = money;
		r.name = name;
		r.endTime = endTime;
		redPackets.add(r);
		return r;
	}

	public synchronized List<RedPacket> usablePackets(User u) {
		List<RedPacket> l = new ArrayList<>();
		for (RedPacket r : redPackets) {
			if (r.user == u && r.usable(this)) {
				l.add(r);
			}
		}
		return l;
	}

	public synchronized Order newOrder(User u, String kind) {
		Order o = new Order();
		o.key = format("yyyyMMddHHmmss", now()) + String.format("%04d", nextOrder++);
		o.user = u;
		o.kind = kind;
		o.time = now();
		orders.put(o.key, o);
		return o;
	}

	/**
	 * Settles an order: the payment notification of an outside service (or a balance payment).
	 * A cart order takes its balance and red packet parts and buys its lines; a "recharge" order adds to the balance.
	 */
	public synchronized boolean payOrder(String key) {
		Order o = orders.get(key);
		if (o == null || o.paid) {
			return false;
		}
		o.paid = true;
		if ("recharge".equals(o.kind)) {
			o.user.money += o.amount;
			return true;
		}
		o.user.money -= o.fromMoney;
		if (o.hongbao != null) {
			o.hongbao.used = true;
		}
		for (int[] line : o.lines) {
			Period p = periods.get(line[0]);
			int n = line[1];
			// shares beyond a period that sells out go on into the goods' next period
			while (p != null && n > 0) {
				Purchase b = buy(o.user, p.state != RUNNING ? current(p.goods) : p, n, o.key);
				if (b == null) {
					break;
				}
				o.purchases.add(b);
				o.user.score += b.gonumber * scorePerShare;
				n -= b.gonumber;
				p = b.period;
			}
		}
		return true;
	}

	// ---- seeding ----
	static State load(Path file) throws IOException {
		JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		State s = new State();
		s.seed(d);
		return s;
	}

	private static String str(JsonObject o, String k, String def) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}

	private static int num(JsonObject o, String k, int def) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? def : e.getAsInt();
	}

	private void seed(JsonObject d) {
		long t0 = System.currentTimeMillis();
		countdownMs = num(d, "countdownSeconds", 60) * 1000L;
		if (d.has("version")) {
			JsonObject v = d.getAsJsonObject("version");
			versionLatest = str(v, "latest", versionLatest);
			versionMin = str(v, "min", versionMin);
			versionUrl = str(v, "newurl", versionUrl);
		}
		for (JsonElement e : d.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.uid = num(o, "uid", 0);
			u.mobile = str(o, "mobile", "");
			u.password = str(o, "password", "");
			u.username = str(o, "username", "");
			u.img = img(str(o, "img", "head1"));
			u.money = num(o, "money", 0);
			u.score = num(o, "score", 0);
			u.jingyan = num(o, "jingyan", 0);
			u.grade = str(o, "grade", "夺宝新手");
			u.ip = str(o, "ip", "广东深圳");
			u.regtime = t0 - 86400000L * 30;
			users.put(u.uid, u);
			nextUserId = Math.max(nextUserId, u.uid + 1);
		}
		for (JsonElement e : d.getAsJsonArray("categories")) {
			JsonObject o = e.getAsJsonObject();
			Category c = new Category();
			c.cateid = str(o, "cateid", "");
			c.name = str(o, "name", "");
			c.type = str(o, "type", "1");
			c.title2 = str(o, "title2", "");
			c.thumb = img(str(o, "thumb", "cate" + c.cateid));
			categories.add(c);
		}
		for (JsonElement e : d.getAsJsonArray("columns")) {
			JsonObject o = e.getAsJsonObject();
			columns.add(Json.obj("title", str(o, "title", ""), "thumb", img(str(o, "thumb", ""))));
		}
		for (JsonElement e : d.getAsJsonArray("slides")) {
			JsonObject o = e.getAsJsonObject();
			Slide sl = new Slide();
			sl.type = str(o, "type", "1");
			sl.val = str(o, "val", "");
			sl.img = img(str(o, "img", ""));
			sl.goods = num(o, "goods", 0);
			slides.add(sl);
		}
		for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("pages").entrySet()) {
			JsonObject o = e.getValue().getAsJsonObject();
			pages.put(e.getKey(), new String[]{str(o, "title", ""), str(o, "body", "")});
		}
		for (JsonElement e : d.getAsJsonArray("hotwords")) {
			hotwords.add(e.getAsString());
		}
		// goods, then their history replayed in time order through buyAt()
		List<Object[]> buys = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("goods")) {
			JsonObject o = e.getAsJsonObject();
			Goods g = new Goods();
			g.id = num(o, "id", 0);
			g.cateid = str(o, "cateid", "");
			g.title = str(o, "title", "");
			g.title2 = str(o, "title2", "");
			g.thumb = img(str(o, "thumb", "goods" + g.id));
			if (o.has("pics")) {
				for (JsonElement pe : o.getAsJsonArray("pics")) {
					g.picarr.add(img(pe.getAsString()));
				}
			}
			if (g.picarr.isEmpty()) {
				g.picarr.add(g.thumb);
			}
			g.content = str(o, "content", g.title);
			g.price = num(o, "price", 100);
			g.yunjiage = num(o, "yunjiage", 1);
			g.xiangou = str(o, "xiangou", "0");
			g.xgNumber = num(o, "xg_number", 0);
			g.minNumber = num(o, "minNumber", g.yunjiage);
			g.sale = str(o, "sale", "1");
			g.time = t0 - 86400000L * (40 - g.id);
			goods.put(g.id, g);
			long start = t0 - 86400000L * 20;
			JsonArray rounds = o.has("rounds") ? o.getAsJsonArray("rounds") : new JsonArray();
			for (int r = 0; r < rounds.size(); r++) {
				for (JsonElement be : rounds.get(r).getAsJsonArray()) {
					JsonArray b = be.getAsJsonArray();
					long at = t0 - b.get(2).getAsLong() * 1000L - rnd.nextInt(1000);
					buys.add(new Object[]{g, r + 1, b.get(0).getAsInt(), b.get(1).getAsInt(), at});
					start = Math.min(start, at - 3600000L);
				}
			}
			openPeriod(g, 1, start);
		}
		buys.sort((a, b) -> Long.compare((Long) a[4], (Long) b[4]));
		for (Object[] b : buys) {
			Period p = periodOf((Goods) b[0], (Integer) b[1]);
			buyAt(users.get((Integer) b[2]), p, (Integer) b[3], "", (Long) b[4]);
		}
		tick();
		if (d.has("posts")) {
			for (JsonElement e : d.getAsJsonArray("posts")) {
				JsonObject o = e.getAsJsonObject();
				Period p = periodOf(goods.get(num(o, "goods", 0)), num(o, "qishu", 1));
				if (p == null || p.winner == null) {
					continue;
				}
				List<String> photos = new ArrayList<>();
				for (JsonElement pe : o.getAsJsonArray("photos")) {
					photos.add(img(pe.getAsString()));
				}
				Post post = addPost(p.winner, p, str(o, "title", ""), str(o, "content", ""), photos,
						t0 - num(o, "ago", 3600) * 1000L);
				if (o.has("zan")) {
					for (JsonElement z : o.getAsJsonArray("zan")) {
						post.zan.add(z.getAsInt());
					}
				}
				if (o.has("comments")) {
					for (JsonElement ce : o.getAsJsonArray("comments")) {
						JsonArray c = ce.getAsJsonArray();
						addComment(post, users.get(c.get(0).getAsInt()), c.get(1).getAsString(), t0 - c.get(2).getAsLong() * 1000L);
					}
				}
			}
			posts.sort((a, b) -> Long.compare(b.time, a.time));
		}
		if (d.has("hongbaoCodes")) {
			for (JsonElement e : d.getAsJsonArray("hongbaoCodes")) {
				JsonObject o = e.getAsJsonObject();
				PacketCode pc = new PacketCode();
				pc.money = num(o, "money", 1);
				pc.name = str(o, "name", "红包");
				pc.days = num(o, "days", 30);
				packetCodes.put(str(o, "code", "").toUpperCase(), pc);
			}
		}
		if (d.has("money")) {
			JsonObject o = d.getAsJsonObject("money");
			scoreRate = num(o, "scoreRate", scoreRate);
			inviteBonus = num(o, "inviteBonus", inviteBonus);
			inviteRate = num(o, "inviteRate", inviteRate);
			scorePerShare = num(o, "scorePerShare", scorePerShare);
			rechargeTip = str(o, "rechargeTip", rechargeTip);
			shareText = str(o, "shareText", shareText);
		}
		if (d.has("hongbao")) {
			for (JsonElement e : d.getAsJsonArray("hongbao")) {
				JsonObject o = e.getAsJsonObject();
				RedPacket r = addRedPacket(users.get(num(o, "uid", 0)), num(o, "money", 1), str(o, "name", ""),
						t0 + num(o, "days", 30) * 86400000L);
				r.used = o.has("used") && o.get("used").getAsBoolean();
			}
		}
	}
}
