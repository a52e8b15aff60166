/*
 * Shows short toasts from any thread. A call already on the main looper shows the toast at once,
 * and any other call posts it to a handler bound to the main looper.
 */
package com.pelteria.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast：可在任意线程调用，总在主线程显示
 */
public class ToastUtils {
    /**
     * This handler is created at class load on the main looper, so posting works even from threads
     * that have no looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShort(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
