package com.brabelor.jphd.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.brabelor.jphd.app.activity.user.bean.UserBean;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.Handler;
import shopserver.Request;
import shopserver.ShopServer;
import shopserver.State;

/** Shared by the tests: the server replacement, waiting for replies, and a signed-in user. */
public final class TestSupport {
	/** Seeded users (stubs/shop-data.json) with a known phone and password. */
	public static final String PHONE = "13800000001", PHONE2 = "13800000002", PASSWORD = "123456";

	/** Routes that watch() wraps, with their own handlers. */
	private static final Map<String, Handler> WATCHED = new HashMap<>();

	private TestSupport() {
	}

	/** Starts the server (once) and gives it fresh state from the data file; routes that watch() wrapped get their own handlers back. */
	public static void startServer() {
		// Restores the real handlers first, since ROUTES is static and a wrapper from an earlier
		// test would otherwise stay.
		for (Map.Entry<String, Handler> e : WATCHED.entrySet()) {
			ShopServer.route(e.getKey(), e.getValue());
		}
		WATCHED.clear();
		ShopServer.start();
		ShopServer.reset();
		// pool() below puts a CountingPool on the app's client if the client field is set.
		AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication());
		pool();
	}

	/**
	 * Waits for every request in flight on the app's loopj client and idles the main looper,
	 * until both stay quiet twice in a row (15 s at most).
	 */
	public static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		// Two quiet passes in a row are needed because a reply handled on the looper can send a
		// new request. After 15 s it returns without failing, and the asserts then report the
		// state.
		while (System.currentTimeMillis() < end && quiet < 2) {
			looper.idle();
			ExecutorService pool = pool();
			// && binds tighter than ||; a null pool counts as idle.
			boolean busy = pool instanceof ThreadPoolExecutor
					&& (((ThreadPoolExecutor) pool).getActiveCount() > 0 || !((ThreadPoolExecutor) pool).getQueue().isEmpty())
					|| pool instanceof CountingPool && ((CountingPool) pool).pending.get() > 0;
			quiet = !busy && looper.isIdle() ? quiet + 1 : 0;
			try {
				// The pause gives threads started during the last pass time to run.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		looper.idle();
	}

	/** Hands each Intent that the app passed to startService to the service, as the system does (Robolectric only records it). */
	public static void deliver(Service service) {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Every intent is delivered with flags 0 and start id 1.
			service.onStartCommand(i, 0, 1);
		}
	}

	/** Lets a timer service's tick thread run for 100 ms, then handles its ticks on the main looper. */
	public static void tick() throws InterruptedException {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From now on, keeps each call to the route with the server's reply to it, as {Request, reply}. */
	public static List<Object[]> watch(String route) {
		return watch(route, new CountDownLatch(0));
	}

	/** As watch(route), and each call waits for the gate to open before the server handles it. */
	public static List<Object[]> watch(String route, CountDownLatch gate) {
		Map<String, Handler> routes = ReflectionHelpers.getStaticField(ShopServer.class, "ROUTES");
		Handler real = routes.get(route);
		// putIfAbsent keeps the first, real handler, so a second watch on the same route cannot
		// make startServer restore a wrapper.
		WATCHED.putIfAbsent(route, real);
		List<Object[]> calls = new CopyOnWriteArrayList<>();
		ShopServer.route(route, r -> {
			// Runs on the server's thread; while the gate is shut the request stays in flight and
			// settle() keeps waiting, up to its limit.
			gate.await();
			Object reply = real.handle(r);
			// Recorded after handling, so a handler that throws leaves no entry.
			calls.add(new Object[] {r, reply});
			return reply;
		});
		return calls;
	}

	/** Signs in the first seeded user (13800000001) as the app's login does; returns the uid. */
	public static String signIn() {
		return signIn(PHONE);
	}

	/** Opens a server session for the seeded user with this phone, then writes prefs UID/CODE and MyApp.uid/code. */
	public static String signIn(String phone) {
		State state = ShopServer.state();
		String uid, code;
		// Lookup and login happen as one step under the state's lock.
		synchronized (state) {
			State.User u = state.userByMobile(phone);
			code = state.login(u);
			uid = String.valueOf(u.uid);
		}
		UserBean bean = new Gson().fromJson("{\"uid\":\"" + uid + "\",\"code\":\"" + code + "\"}", UserBean.class);
		SharedPreferencesUtil.writeUser(RuntimeEnvironment.getApplication(), bean);
		MyApp.uid = uid;
		MyApp.code = code;
		return uid;
	}

	private static ExecutorService pool() {
		try {
			Field f = AsyncHttpClientUtil.class.getDeclaredField("client");
			f.setAccessible(true);
			AsyncHttpClient client = (AsyncHttpClient) f.get(null);
			// Installs the counting pool once; later calls return the same one.
			if (client != null && !(client.getThreadPool() instanceof CountingPool)) {
				client.setThreadPool(new CountingPool());
			}
			return client == null ? null : client.getThreadPool();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * loopj's pool, counting each request from its hand-over: a request whose new thread has not
	 * started yet is neither "active" nor queued in a plain cached pool.
	 */
	private static final class CountingPool extends ThreadPoolExecutor {
		final AtomicInteger pending = new AtomicInteger();

		CountingPool() {
			// Core size 0 and a SynchronousQueue: each task goes straight to a new or idle thread
			// and never waits in a queue.
			super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}

		@Override
		public void execute(Runnable r) {
			// Counted before hand-over, so settle() sees the request even before its thread
			// starts; the count is undone if the pool rejects it.
			pending.incrementAndGet();
			try {
				super.execute(r);
			} catch (RuntimeException e) {
				pending.decrementAndGet();
				throw e;
			}
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			// afterExecute runs even when the task threw, so the count always drops.
			pending.decrementAndGet();
		}
	}
}
