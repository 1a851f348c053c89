/*
 * Keeps one shared stack of open activities; finishAllActivity finishes each one still held.
 */
package com.dravirel.app.slzx.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities (BaseActivity adds and removes itself); AppManager.exitApp closes them all.
 */
public class ActivityManager {

	private static ActivityManager instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy so a removeActivity call during finishing cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Empties the stack at once instead of waiting for each activity to remove itself.
		activities.clear();
	}
}
