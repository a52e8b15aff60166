/*
 * Colours an activity's status bar, by default with colorPrimaryDark. It does nothing below
 * Android 5.0, where setStatusBarColor does not exist.
 */
package com.pelteria.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.pelteria.R;

/**
 * 状态栏颜色
 */
public class Ztl {
    public static void changeZtl(Activity activity) {
        changeZtl1(activity, R.color.colorPrimaryDark);
    }

    public static void changeZtl1(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The colour only shows once the bar is not translucent and the window draws system
            // bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
