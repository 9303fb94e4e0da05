package com.milatec.frame.tool;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理：栈顶为当前界面
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public Activity getTopActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}
}
