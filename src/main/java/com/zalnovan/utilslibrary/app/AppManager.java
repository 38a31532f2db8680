/*
 * Keeps a static stack of live activities, filled through addActivity and shrunk through
 * finishActivity, so code can finish screens by instance, by class or all at once. The stack is
 * created on the first add, so each method that reads it first allows for a null stack. The
 * singleton holds no state of its own, because the stack is static.
 */
package com.zalnovan.utilslibrary.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：BaseActivity adds each activity on create and removes it on destroy.
 */
public class AppManager {

    /**
     * The last activity added is the top, which isForeground compares against.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (activityStack != null) {
                activityStack.remove(activity);
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // Iterates over a copy because finishActivity removes from activityStack, and removing
        // from the list being iterated would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束除指定类名以外的所有Activity
     */
    public void finishActivityWithout(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish() only schedules destruction, so the stack is emptied here in one step rather
        // than waiting for each activity to remove itself.
        activityStack.clear();
    }

    /**
     * Whether the activity is the one on top of the stack, i.e. the one the user sees.
     */
    public boolean isForeground(Activity activity) {
        // Compares references, so another instance of the same class lower in the stack does not
        // count.
        return activityStack != null && !activityStack.isEmpty()
                && activityStack.lastElement() == activity && !activity.isFinishing();
    }
}
