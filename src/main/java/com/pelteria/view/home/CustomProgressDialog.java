/*
 * Builds a centered loading dialog from a fixed style and layout, with a chainable setter for its
 * message text.
 */
package com.pelteria.view.home;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.pelteria.R;

/**
 * 加载进度对话框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * setMessage looks up the text view inside the layout that is set here, and it skips the
     * update when that view is not found.
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    /**
     * Returns this, so it can be chained after createDialog.
     */
    public CustomProgressDialog setMessage(String strMessage) {
        TextView tvMsg = findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return this;
    }
}
