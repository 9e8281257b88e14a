/*
 * Keeps a single process-wide list of activities that callers register. It can find the most
 * recently added activity of an exact class or remove every one of that class. Nothing removes an
 * entry by itself, so callers delete entries when they are done.
 */
package com.brabelor.jphd.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理器：登记打开过的界面，按类取出或删除。
 */
public class ActivityManager {

	private static ActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		// The method is synchronized, so two threads cannot create separate instances; the list
		// itself has no locking.
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public Activity getActivity(Class<?> cls) {
		// Searches from the newest entry, so the latest instance of the class is returned.
		// Subclasses do not match because getClass is compared exactly.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(cls)) {
				return activities.get(i);
			}
		}
		return null;
	}

	public void deleteActivity(Class<?> cls) {
		// Walking backwards lets several matches be removed in one pass without skipping entries.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(cls)) {
				activities.remove(i);
			}
		}
	}
}
