/*
 * Dialog subclass that applies the given theme and sets its content view from a layout resource
 * when constructed.
 */
package com.pelteria.util.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 以给定主题和布局创建的对话框
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
