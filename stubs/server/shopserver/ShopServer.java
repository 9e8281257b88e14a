package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement of the shop's backend: JDK HttpServer on 127.0.0.1:80, and the same routes over TLS on
 * 127.0.0.1:443 (HttpsServer, self-signed certificate for www.shop.example in stubs/shop.p12).
 * App calls: http://www.shop.example/?/app/module/action, routed on the raw query string, GET or POST,
 * form-urlencoded or multipart; replies are UTF-8 JSON with HTTP 200. It also serves its own placeholder
 * images (/img/name.png, a small solid PNG made in memory) and plain HTML pages (/page/name.html).
 */
public final class ShopServer {
	private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
	/** System property (plus the port) holding this JVM's HttpServer on that port, shared by every copy of this class. */
	private static final String KEY = "shopserver.http";
	/** The key store holding the TLS key and certificate, and its password. */
	private static final String TLS_STORE = "shop.p12", TLS_PASSWORD = "shopserver";
	private static volatile State state;
	private static boolean registered;

	private ShopServer() {
	}

	/**
	 * Each Robolectric sandbox loads its own copy of this class (and of State). The JVM has one HttpServer on the
	 * port; start() points it at this copy, so the copy of the running test serves and its state() is what the app sees.
	 */
	public static synchronized void start() {
		if (!registered) {
			registered = true;
			MobileApi.register();
			CartApi.register();
			UserApi.register();
			ProfileApi.register();
			RecordApi.register();
			AddressApi.register();
			BaskApi.register();
			MoneyApi.register();
		}
		if (state == null) {
			reset();
		}
		synchronized (System.getProperties()) {
			for (int port : new int[] {80, 443}) {
				HttpServer server = (HttpServer) System.getProperties().get(KEY + port);
				if (server == null) {
					server = bind(port);
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "shopserver");
						t.setDaemon(true);
						return t;
					}));
					server.start();
					System.getProperties().put(KEY + port, server);
				} else {
					try {
						server.removeContext("/");
					} catch (IllegalArgumentException ignored) {
						// no context yet
					}
				}
				server.createContext("/", ShopServer::serve);
			}
		}
	}

	/** Binds 127.0.0.1 on the port (443: TLS); while another process holds the port, waits for it (10 min at most). */
	private static HttpServer bind(int port) {
		IOException last = null;
		long end = System.currentTimeMillis() + 600000;
		for (int i = 0; System.currentTimeMillis() < end; i++) {
			try {
				if (port != 443) {
					return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				}
				HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
				return tls;
			} catch (IOException e) {
				last = e;
			}
			if (i == 0) {
				System.out.println("[shopserver] 127.0.0.1:" + port + " is held by another process; waiting for it");
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new IllegalStateException("shopserver: cannot bind 127.0.0.1:" + port, last);
	}

	/** The server side of TLS: the key and certificate from stubs/shop.p12, with the JDK's own provider. */
	private static SSLContext tls() throws IOException {
		try (InputStream in = Files.newInputStream(dataFile().resolveSibling(TLS_STORE))) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, TLS_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, TLS_PASSWORD.toCharArray());
			SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
			c.init(kmf.getKeyManagers(), null, null);
			return c;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		synchronized (System.getProperties()) {
			for (int port : new int[] {80, 443}) {
				HttpServer server = (HttpServer) System.getProperties().remove(KEY + port);
				if (server != null) {
					server.stop(0);
					((ExecutorService) server.getExecutor()).shutdown();
				}
			}
		}
	}

	/** Fresh state from the data file. */
	public static synchronized void reset() {
		try {
			state = State.load(dataFile());
		} catch (IOException e) {
			throw new IllegalStateException("shopserver: cannot read stubs/shop-data.json", e);
		}
	}

	public static State state() {
		if (state == null) {
			reset();
		}
		return state;
	}

	public static void route(String path, Handler h) {
		ROUTES.put(path, h);
	}

	/** The last SMS code the gateway stand-in sent to this phone, or null. */
	public static String lastSmsCode(String phone) {
		synchronized (state()) {
			return state().smsCodes.get(phone);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("shopserver listening on http://127.0.0.1:80 and https://127.0.0.1:443 (www.shop.example)");
		Thread.currentThread().join();
	}

	static Path dataFile() {
		String p = System.getProperty("shop.data");
		if (p != null) {
			return Paths.get(p);
		}
		Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
		for (Path d = dir; d != null; d = d.getParent()) {
			Path f = d.resolve("stubs/shop-data.json");
			if (Files.exists(f)) {
				return f;
			}
		}
		return dir.resolve("stubs/shop-data.json");
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = Request.readAll(ex.getRequestBody());
			if (path.startsWith("/img/")) {
				String name = path.substring(5);
				byte[] up;
				synchronized (state()) {
					up = state().uploads.get(name);
				}
				send(ex, up != null ? "image/jpeg" : "image/png", up != null ? up : png(name));
				return;
			}
			if (path.startsWith("/page/")) {
				send(ex, "text/html; charset=utf-8", html(path.substring(6).replace(".html", "")));
				return;
			}
			Object reply;
			String route = query == null ? "" : query.replaceFirst("^/?app/", "");
			int amp = route.indexOf('&');
			if (amp >= 0) {
				route = route.substring(0, amp);
			}
			Handler h = ROUTES.get(route);
			State st = state();
			if (h == null) {
				reply = Json.fail(404, "没有这个接口: " + route);
			} else {
				synchronized (st) {
					st.tick();
					Request r = new Request(route, ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Content-Type"), body, st);
					r.secure = ex instanceof HttpsExchange;
					try {
						reply = h.handle(r);
					} catch (Exception e) {
						e.printStackTrace();
						reply = Json.fail(500, "服务器错误");
					}
				}
			}
			if (Boolean.getBoolean("shopserver.log")) {
				System.out.println("[shopserver] " + route + " -> " + Json.toJson(reply));
			}
			send(ex, "application/json; charset=utf-8", Json.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, "application/json; charset=utf-8", Json.toJson(Json.fail(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// one request per connection: the client never reuses a connection the server has since closed
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] html(String name) {
		String[] p;
		synchronized (state()) {
			p = state().pages.get(name);
			if (p == null && name.startsWith("goods-")) {
				State.Goods g = state().goods(name.substring(6));
				p = g == null ? null : new String[]{g.title, "<p>" + g.content + "</p><img src=\"" + g.thumb + "\"/>"};
			}
		}
		if (p == null) {
			p = new String[]{"页面", "<p>" + name + "</p>"};
		}
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[0] + "</title></head><body><h3>"
				+ p[0] + "</h3>" + p[1] + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A plain solid placeholder PNG; its colour comes from the name, "name-WxH.png" sets its size (default 120x120). */
	static byte[] png(String name) throws IOException {
		int w = 120, h = 120;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-(\\d{1,4})x(\\d{1,4})\\.png$").matcher(name);
		if (m.find()) {
			w = Math.max(1, Integer.parseInt(m.group(1)));
			h = Math.max(1, Integer.parseInt(m.group(2)));
		}
		int hash = name.replaceAll("-\\d+x\\d+", "").hashCode();
		int r = 90 + (hash & 0x7f), g = 90 + ((hash >> 8) & 0x7f), b = 90 + ((hash >> 16) & 0x7f);
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) r;
				raw[i++] = (byte) g;
				raw[i++] = (byte) b;
			}
		}
		Deflater def = new Deflater();
		def.setInput(raw);
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!def.finished()) {
			z.write(buf, 0, def.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[]{8, 2, 0, 0, 0});
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", z.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
