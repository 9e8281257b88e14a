/*
 * Counts a minutes:seconds:hundredths value down and shows it as text, either by running itself as
 * a Runnable on the view's message queue or one step at a time through tickOnce. setTimes loads
 * the start value, run formats and shows it and reposts itself until the value reaches zero, and
 * stop or detaching from the window removes the pending post. The run flag, read through isRun,
 * tells callers whether a chain of posts is active.
 */
package com.brabelor.jphd.app.activity.newest;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brabelor.jphd.app.R;

/**
 * Countdown view that redraws itself every 20 ms through postDelayed; holds minutes, seconds and
 * hundredths, with the hundredths running 0 to 99.
 */
public class TimeTextView extends TextView implements Runnable { 
 private long mmin, msecond, mmilli; 
 /**
  * setTimes reads indexes 0, 1 and 2 as minutes, seconds and hundredths, so the array needs at
  * least three elements.
  */
 private long[] times; 
 private boolean run = false; 
 Paint mPaint;

 public TimeTextView(Context context) {
  super(context);
 }

 public TimeTextView(Context context, AttributeSet attrs) {
  super(context, attrs);
  mPaint=new Paint();
 
  TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
  a.recycle();
 }

 public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  mPaint=new Paint();
 
  TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
 
  a.recycle();
 }
 
 
 
 public long[] getTimes() {
  return times;
 }

 public void setTimes(long[] times) {
  this.times = times;
  mmin = times[0];
  msecond = times[1];
  mmilli = times[2];
 }

 private void ComputeTime() {
  // Each tick takes 2 hundredths off, which matches the 20 ms post delay; an underflow borrows one
  // second and resets the hundredths to 99.
  mmilli -= 2;
  if (mmilli < 0) {
   msecond -= 1;
   mmilli = 99;
   if (msecond < 0) {
    msecond = 59;
    mmin -= 1;
    if (mmin < 0) {
     mmin = 59;
    }
   }
  }
 }

 public boolean isRun() {
  return run;
 }

 public void setRun(boolean run) {
  this.run = run;
 }

 String smin, ssecond, smilli;
 
 public void stop(){
  removeCallbacks(this);
  run = false;
 }

 @Override 
 protected void onDetachedFromWindow() {
	  // Removing the pending callback here keeps the view from posting itself after it has left
	  // the window.
	  stop();
	  super.onDetachedFromWindow();
 }
 @Override
 public void run() {
  run = true;
  String strTime;
  ComputeTime();
  // 修正不足两位数自动补零现象
  if (mmin <= 9) {
   smin = "0" + String.valueOf(mmin);
  } else
   smin = String.valueOf(mmin);
  if (msecond <= 9) {
   ssecond = "0" + String.valueOf(msecond);
  } else
   ssecond = String.valueOf(msecond);
  if (mmilli <= 9) {
   smilli = "0" + String.valueOf(mmilli);
  } else
   smilli = String.valueOf(mmilli);
  // Because the hundredths fall by 2, the last tick leaves them at 0 or 1, so the check accepts 1:
  // from {0,0,3} the next tick gives 1 and the countdown ends.
  if (mmin <= 0 && msecond <= 0 && mmilli <= 1) {
   strTime = "正在揭晓...";
   run = false;
   removeCallbacks(this);
  } else {
   strTime = smin + ":" + ssecond + ":" + smilli;
   postDelayed(this, 20);
  }
  setText(strTime);
 }
 
 
 /**
  * Advances and shows one step without posting anything, so the caller drives the timing; it
  * clears run at zero but never sets it.
  */
 public void tickOnce(){
	  String strTime; 
	  ComputeTime(); 
	  //修正不足两位数自动补零现象 
	  if (mmin <= 9) { 
	   smin = "0" + String.valueOf(mmin); 
	  } else smin = String.valueOf(mmin); 
	  if (msecond <= 9) { 
	   ssecond = "0" + String.valueOf(msecond); 
	  } else { 
	   ssecond = String.valueOf(msecond); 
	  } 
	  if (mmilli <= 9) { 
	   smilli = "0" + String.valueOf(mmilli); 
	  } else { 
	   smilli = String.valueOf(mmilli); 
	  } 
	  if (mmin <= 0 && msecond <= 0 && mmilli <= 1) { 
	   strTime = "正在揭晓..."; 
	   run = false; 
	  } else { 
	   strTime = smin + ":" + ssecond + ":" + smilli; 
	  } 
	setText(strTime); 
} 
 
}
