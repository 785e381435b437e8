/*
 * Keeps a static, app-wide list of activities so they can be finished together. add ignores an
 * activity already in the list, and remove both drops an activity from the list and finishes it.
 */
package com.dorlevo.doduotrip.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityCache {

	/**
	 * Entries stay in the list after finishAll, which finishes them without removing them.
	 */
	public static List<Activity> activities = new LinkedList<>();


	/**
	 * 结束所有Activity
	 */
	public static void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	/**
	 * 添加Activity
	 * @param activity 当前Activity
	 */
	public static void add(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 移除Activity
	 * @param activity 当前Activity
	 */
	public static void remove(Activity activity) {
		if (activity != null) {
			if (activities.contains(activity)) {
				activities.remove(activity);
			}
			activity.finish();
		}

	}

}
