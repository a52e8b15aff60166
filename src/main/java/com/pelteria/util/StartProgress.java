/*
 * Shows and hides one loading dialog for a Context. Each show method first dismisses any dialog it
 * created before, then builds a new CustomProgressDialog that ignores outside touches and closes
 * on the back key, and shows it. The two show methods differ only in their message, and
 * stopProgress dismisses the last dialog shown.
 */
package com.pelteria.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pelteria.view.home.CustomProgressDialog;

public class StartProgress {
    private Context context;
    /**
     * Holds the last dialog built. It is kept after dismissal, so stopProgress may dismiss it
     * again.
     */
    private CustomProgressDialog progressDialog;

    public StartProgress(Context context) {
        this.context=context;
    }
    public void startProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);//点击其他地方，不会消失
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                //这里的作用是点击手机的返回按钮会直接隐藏对话框
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog.dismiss();
                }
                // Returning true consumes every key, so other keys do nothing and the back key
                // acts only through the dismiss above.
                return true;
            }
        });
        progressDialog.setMessage("加载中...");//设置显示文字
        // An exception from show is printed and swallowed, so callers go on as if the dialog were
        // shown.
        try {
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

         public void LoginProgress() {
             if (progressDialog != null) {
                 progressDialog.dismiss();
             }
             progressDialog = CustomProgressDialog.createDialog(context);
             progressDialog.setCanceledOnTouchOutside(false);//点击其他地方，不会消失
             progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                 @Override
                 public boolean onKey(DialogInterface dialog, int keyCode,
                                      KeyEvent event) {
                     //这里的作用是点击手机的返回按钮会直接隐藏对话框
                     if (keyCode == KeyEvent.KEYCODE_BACK) {
                         progressDialog.dismiss();
                     }
                     return true;
                 }
             });
             progressDialog.setMessage("正在登录...");//设置显示文字
             try {
                 progressDialog.show();
             }catch (Exception e){
                 e.printStackTrace();
             }
         }

    public void stopProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
