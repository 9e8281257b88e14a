/*
 * Shows or hides views: empty-state views switch visibility at once, while drop-down panels fade
 * in over 200 ms and disappear without animation.
 */
package com.brabelor.jphd.app.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 显示/隐藏视图
 */
public class AnimationUtil {

	/**
	 * 显示隐藏空view（无数据、无网络）
	 */
	public static void toggleEmptyView(View view, boolean isShow) {
		view.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示隐藏下拉面板（分类、排序）
	 */
	public static void toggleView(View view, boolean isShow) {
		if (isShow) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(200);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(anim);
		} else {
			// Stops any fade-in still running before the panel is hidden.
			view.clearAnimation();
			view.setVisibility(View.GONE);
		}
	}
}
