/*
 * Keeps one process-wide stack of live activities. BaseActivity adds itself in onCreate and
 * removes itself in onDestroy, and finishAllActivity finishes whatever is still listed.
 */
package com.pelteria.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class BaseActivityManager {
    /**
     * The same activity can be added twice, and remove drops only the first match.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final BaseActivityManager instance = new BaseActivityManager();

    private BaseActivityManager() {
    }

    public static BaseActivityManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有 Activity
     */
    public void finishAllActivity() {
        // Looping over a copy means removals from the stack during the loop cannot disturb the
        // iteration. Activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
