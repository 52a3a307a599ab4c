/*
 * Keeps every registered Activity in one static list, so all callers share it through the single
 * instance from getAppManager. Screens add and remove themselves, and the finish methods close one
 * class of screen or all of them.
 */
package com.lorletro.steel.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的界面：每个界面创建时加入，销毁时移除，退出登录时可一次关闭全部。
 */
public class ActivityCollector {

    private static final ActivityCollector instance = new ActivityCollector();
    private static final List<Activity> activities = new ArrayList<>();

    public static ActivityCollector getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭指定类的所有界面 */
    public void finishActivity(Class<?> cls) {
        // Iterates a copy because finishSingleActivity removes from the live list, which would
        // throw ConcurrentModificationException during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class equality, so instances of subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finishSingleActivity(activity);
            }
        }
    }

    /** 关闭所有界面 */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishSingleActivity(activity);
        }
    }

    public static void finishSingleActivity(Activity activity) {
        if (activity != null) {
            // Removed before finish, so a later removeActivity for the same Activity finds nothing
            // to remove.
            activities.remove(activity);
            activity.finish();
        }
    }
}
