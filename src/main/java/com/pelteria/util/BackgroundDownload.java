/*
 * Starts a plain thread that streams the package from url into a file, then posts the success
 * steps back to the main thread through a Handler. Nothing is returned, so the caller learns the
 * outcome only through toasts.
 */
package com.pelteria.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelteria.update.UpdateInfoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 普通更新：在后台线程下载安装包到 dirName/fileName，下载完成后回到主线程做安装检查并安装
 */
public class BackgroundDownload {
    private static final String TAG = "BackgroundDownload";

    public static void Filedownload(final Context context, final String url, final String dirName, final String fileName) {
        ToastUtils.showShort(context, "正在后台下载新版本...");
        // Built with the main Looper, so posts from the worker thread run on the UI thread
        // whichever thread called Filedownload.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection urlcon = (HttpURLConnection) new URL(url).openConnection();
                    InputStream is = urlcon.getInputStream();
                    File dir = new File(dirName);
                    if (!dir.exists()) {
                        // mkdirs also creates missing parent folders. If creation fails, the
                        // failure shows up as an exception from FileOutputStream and goes to the
                        // catch.
                        dir.mkdirs();
                    }
                    // FileOutputStream truncates an existing file of the same name, so a rerun
                    // overwrites the earlier download.
                    FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    Logger.e(TAG, "下载完成：" + dirName + "/" + fileName);
                    // Reached only after the file is fully written and closed, so the update step
                    // sees the complete package.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(context, "新版本下载完成");
                            new UpdateInfoService(context).update();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(context, "下载失败，请检查网络！");
                }
            }
        }.start();
    }
}
