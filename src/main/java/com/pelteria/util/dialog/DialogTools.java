/*
 * Shows a platform confirm dialog. Only the confirm button notifies the caller, by sending an
 * empty message with the given what to handler. Cancel just closes the dialog.
 */
package com.pelteria.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 确认对话框：点击确定后向 handler 发送 what
 */
public class DialogTools {
    public static void dialog_dismiss(Context context, String title, String msg, final Handler handler, final int what) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The message is handled on the handler's own thread, after the dialog has
                        // been dismissed.
                        handler.sendEmptyMessage(what);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
