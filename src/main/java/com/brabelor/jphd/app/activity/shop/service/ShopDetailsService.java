/*
 * Runs a started service in which a worker thread posts a message about every 10 ms. The
 * main-thread handler then advances MyApp.serverTime and broadcasts it with action countdown and
 * extra time. Callers use the static helpers, which send START, UPDATE or STOP intents to onStart;
 * START and UPDATE may seed the counter and start the thread, while STOP interrupts the thread and
 * stops the service.
 */
package com.brabelor.jphd.app.activity.shop.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.brabelor.jphd.app.MyApp;

public class ShopDetailsService extends Service {
	private static final String ACTION_START = "ShopDetailsService.START";
	private static final String ACTION_STOP = "ShopDetailsService.STOP";
	private static final String ACTION_UPDATE = "ShopDetailsService.UPDATE";
	public int serverTime = 0;
	/**
	 * Static, so the worker reference is shared by every instance of this service class.
	 */
	private static MyThread myThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setTime(Context mContext, int time) {
		Intent i = new Intent(mContext, ShopDetailsService.class);
		i.setAction(ACTION_UPDATE);
		i.putExtra("time", time);
		mContext.startService(i);
	}

	public static void actionStart(Context mContext) {
		Intent i = new Intent(mContext, ShopDetailsService.class);
		i.setAction(ACTION_START);
		mContext.startService(i);
	}

	public static void actionStart(Context mContext, int time) {
		Intent i = new Intent(mContext, ShopDetailsService.class);
		i.setAction(ACTION_START);
		i.putExtra("time", time);
		mContext.startService(i);
	}

	public static void actionStop(Context mContext) {
		Intent i = new Intent(mContext, ShopDetailsService.class);
		i.setAction(ACTION_STOP);
		mContext.startService(i);
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("asdfasdfasdfasdfasdf", "onStart");
		// A sticky service restarted by the system can be handed a null intent, and then there is
		// nothing to act on.
		if (intent == null) {
			return;
		}
		if (intent.getAction().equals(ACTION_START)) {
			handler.sendEmptyMessage(2);
			if (intent.hasExtra("time")) {
				// The ticks advance MyApp.serverTime from the time given.
				MyApp.serverTime = intent.getIntExtra("time", 0);
			}
			if (myThread == null) {
				myThread = new MyThread();
			}
			// A Thread can be started only once; STOP drops it, so a later START makes a new one.
			if (!myThread.isAlive()) {
				myThread.start();
			}

		} else if (intent.getAction().equals(ACTION_STOP)) {
			if (myThread != null) {
				// The interrupt ends run(), so the ticks stop.
				myThread.interrupt();
				myThread = null;
			}
			stopSelf();
		} else if (intent.getAction().equals(ACTION_UPDATE)) {
			if (intent.hasExtra("time")) {
				MyApp.serverTime = intent.getIntExtra("time", 0);
			}
			// Unlike START, this branch replaces only a missing thread; it does not check whether
			// an existing one is still alive.
			if (myThread == null) {
				myThread = new MyThread();
				myThread.start();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default implementation passes each intent on to the deprecated onStart, where all
		// three actions are handled.
		return super.onStartCommand(intent, flags, startId);
	}

	public class MyThread extends Thread implements Runnable {

		@Override
		public void run() {
			// ticks until interrupted
			while (true) {
				try {
					while (true) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						// An interrupt during this sleep throws InterruptedException. One that
						// lands between sleeps sets the flag, and the next sleep then throws at
						// once, so the catch ends run either way.
						Thread.sleep(10);
					}
				} catch (Exception e) {
					return;
				}
			}
		}
	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs the service. Tick
	 * updates and broadcasts therefore run there one after another.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (MyApp.serverTime == 0) {
					// A zero counter is treated as unset and is seeded from the wall clock in 10
					// ms units, matching the tick period. After that each tick adds one, so 100
					// ticks add 100, about one second.
					MyApp.serverTime = (int) (System.currentTimeMillis() / 10);
				} else {
					MyApp.serverTime++;
				}
				Intent mIntent = new Intent("countdown");
				mIntent.putExtra("time", MyApp.serverTime);
				sendBroadcast(mIntent);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
