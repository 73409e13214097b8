/*
 * Singleton created lazily on first getInstance call. addActivity pushes each activity onto one
 * stack, so the latest one registered is on top and duplicates are kept.
 */
package com.melrolix.anhuib2b.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that register themselves on creation.
 */
public class AppActivityManager {
	private static AppActivityManager instance;
	private Stack<Activity> activities = new Stack<Activity>();

	public static AppActivityManager getInstance() {
		if (instance == null) {
			instance = new AppActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
