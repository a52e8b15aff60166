/*
 * Creates and shows a loading dialog with tip text, then returns it so the caller can later pass
 * it to closeDialog.
 */
package com.pelteria.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelteria.R;

/**
 * 加载中对话框
 */
public class DialogUtils {
    /** 创建并显示加载对话框 */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tipText = view.findViewById(R.id.tipTextView);
        tipText.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.BaseDialog);
        loadingDialog.setCancelable(true);
        // The back key can cancel it, but taps outside cannot.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void closeDialog(Dialog dialog) {
        // A null dialog or one already hidden is ignored, so a second close does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
