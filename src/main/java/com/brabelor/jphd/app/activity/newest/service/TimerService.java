/*
 * Keeps a shared counter, MyApp.serverTime, advancing in 10 ms steps and broadcasts each new value
 * locally under the action "countdown" with the extra "time". Callers use the static helpers,
 * which send START, UPDATE or STOP intents to the service. onStart dispatches on the action, sets
 * the counter from the optional "time" extra, and creates, starts or interrupts one static
 * MyThread. That thread posts a message with what 1 to the handler every 10 ms, and the handler
 * updates the counter and sends the broadcast.
 */
package com.brabelor.jphd.app.activity.newest.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brabelor.jphd.app.MyApp;

public class TimerService extends Service{

	public int serverTime = 0;

	private static final String ACTION_STOP = "TimerService.STOP";
	private static final String ACTION_START = "TimerService.START";
    private static final String ACTION_UPDATE = "TimerService.UPDATE";
	
    private static MyThread myThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 更新时间
	 * 
	 * @param mContext
	 * @param time
	 */
	public static void setTime(Context mContext, int time) {
		Intent i = new Intent(mContext, TimerService.class);
		i.setAction(ACTION_UPDATE);
		i.putExtra("time", time);
		mContext.startService(i);
	}

	/**
	 * 开启计时器
	 * 
	 * @param mContext
	 */
	public static void actionStart(Context mContext) {
		Intent i = new Intent(mContext, TimerService.class);
		i.setAction(ACTION_START);
		mContext.startService(i);
	}

	/**
	 * 开启计时器
	 * 
	 * @param mContext
	 */
	public static void actionStart(Context mContext, int time) {
		Intent i = new Intent(mContext, TimerService.class);
		i.setAction(ACTION_START);
		i.putExtra("time", time);
		mContext.startService(i);
	}

	 /**
	  * 停止计时器
	  * @param mContext
	  */
	 public static void actionStop(Context mContext) {
		 Intent i = new Intent(mContext, TimerService.class);
		 i.setAction(ACTION_STOP);
		 mContext.startService(i);
	 }

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("asdfasdfasdfasdfasdf", "onStart");
		if (intent == null) {
			return;
		}
		if (intent.getAction().equals(ACTION_START)) {

			handler.sendEmptyMessage(2);

			if (intent.hasExtra("time")) {
				MyApp.serverTime = intent.getIntExtra("time", 0);
			}

			// A single static thread serves every service instance; STOP drops it, so a later
			// START makes a new one.
			if (myThread == null) {
				myThread = new MyThread();
			}
			if (!myThread.isAlive()) {
				myThread.start();
			}
		}
		else if (intent.getAction().equals(ACTION_STOP)) {
			if (myThread != null) {
				// The interrupt ends the tick loop.
				myThread.interrupt();
				myThread = null;
			}
			stopSelf();
		} 
		else if (intent.getAction().equals(ACTION_UPDATE)) {
			if (intent.hasExtra("time")) {
				MyApp.serverTime = intent.getIntExtra("time", 0);
			}
			// UPDATE starts ticking only if no thread is running.
			if(myThread == null){
				myThread = new MyThread();
				myThread.start();
			}
		}
	}

	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
		 return super.onStartCommand(intent, flags, startId);
	 }
	 
	/**
	 * Loops until interrupted: an interrupt makes Thread.sleep throw, the catch returns and the
	 * thread ends; the 10 ms sleep sets the tick rate.
	 */
	public class MyThread extends Thread implements Runnable {

		@Override
		public void run() {
			while (true) {

				try {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					Thread.sleep(10);
				} catch (Exception e) {
					return;
				}
			}
		}
	}

	/**
	 * Created when the service is, so it uses the main looper, and every counter update and
	 * broadcast runs on that thread rather than on MyThread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// A counter of 0 means unset, so the first tick seeds it from the wall clock in 10
				// ms units; after that each tick adds 1, so 100 ticks, about one second, add 100.
				if (MyApp.serverTime == 0) {
					MyApp.serverTime = (int) (System.currentTimeMillis() / 10);
				} else {
					MyApp.serverTime++;
				}
				Intent mIntent = new Intent("countdown");
				mIntent.putExtra("time", MyApp.serverTime);
				LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(mIntent);
				break;
			}
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

}
