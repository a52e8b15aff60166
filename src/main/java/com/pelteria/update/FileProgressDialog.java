/*
 * A ProgressDialog that, once constructed, cannot be closed by the back key or by a touch outside
 * it.
 */
package com.pelteria.update;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 强制更新时下载安装包的进度框：下载完成前不能取消，
 * 进度由下载线程通过 setMax / setProgress（字节数）更新
 */
public class FileProgressDialog extends ProgressDialog {

    public FileProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
