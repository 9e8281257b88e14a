/*
 * Plays a product image flying into the cart icon by drawing a temporary ImageView on the window's
 * decor view. The view moves from a start point to the target view and shrinks over 800 ms. When
 * the animation ends, the view is removed and the calling activity refreshes its cart count.
 */
package com.brabelor.jphd.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brabelor.jphd.app.MainActivity;
import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;

/**
 * 加入清单动画：商品图片从起点飞到清单图标，结束后刷新角标
 */
public class AddCartAnimationUtil {

	/**
	 * start_location should be in window coordinates, since the end point is measured with
	 * getLocationInWindow and the two are subtracted.
	 */
	public static void doAnim(Context context, Drawable drawable, int[] start_location, View endView, final Activity activity) {
		final ViewGroup animLayout = (ViewGroup) activity.getWindow().getDecorView();
		final ImageView img = new ImageView(context);
		img.setImageDrawable(drawable);
		int size = ScreenUtil.getPixel(context, 40);
		// Top-left gravity with margins puts the image's corner at the start point.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = start_location[0];
		lp.topMargin = start_location[1];
		animLayout.addView(img, lp);

		// 终点：目标控件在窗口中的位置
		int[] end_location = new int[2];
		endView.getLocationInWindow(end_location);
		AnimationSet set = new AnimationSet(false);
		// Deltas come from the two corners. For example, a start of (100, 800) and an end of (900,
		// 1800) move it by 800 and 1000.
		TranslateAnimation translate = new TranslateAnimation(0, end_location[0] - start_location[0], 0, end_location[1] - start_location[1]);
		translate.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translate);
		// With no pivot given, the image shrinks toward its top-left corner, which stays on the
		// moving path.
		set.addAnimation(new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f));
		set.setDuration(800);
		// Keeps the last frame until the view is removed, so the image does not jump back to the
		// start point.
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted because this callback runs inside the parent's drawing pass,
				// where removing a child directly can fail.
				animLayout.post(new Runnable() {
					@Override
					public void run() {
						animLayout.removeView(img);
					}
				});
				// Only these two activity types are refreshed; any other activity just sees the
				// image vanish.
				if (activity instanceof MainActivity) {
					((MainActivity) activity).upCarnum();
				} else if (activity instanceof ShopDetailsActivity) {
					((ShopDetailsActivity) activity).upCarnum();
				}
			}
		});
		img.startAnimation(set);
	}
}
