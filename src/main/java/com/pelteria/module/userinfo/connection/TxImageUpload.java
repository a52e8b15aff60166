/*
 * Uploads one local file to General.path_upload on a worker thread with its own Looper and reports
 * the stored file's URL to the caller's Handler. mhandler takes the helper's first reply, quits
 * the Looper and passes a what 1 body to process, which parses it as IconBean. The caller gets
 * what 0 with the URL in obj when code is 0; otherwise it gets what 1, with obj set to an error
 * text only when parsing throws.
 */
package com.pelteria.module.userinfo.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.userinfo.bean.IconBean;
import com.pelteria.util.Logger;
import com.pelteria.util.http.OkHttpHelper;

import java.io.File;
import java.lang.reflect.Type;

public class TxImageUpload extends Thread {
    private Handler imgHandler;
    private String path;
    private String _rev;
    private IconBean bean;
    private int flag;
    private String msg;
    private Message message;
    private String fileurl;
    private Handler mhandler;

    public TxImageUpload(String path, Handler handler) {
        this.path = path;
        this.imgHandler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        message = new Message();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                // Here what 1 carries the body to parse; any other value is reported to the caller
                // as what 1 with no obj.
                if (msg.what == 1) {
                    _rev = msg.obj.toString();
                    process(_rev);
                } else {
                    message.what = 1;
                    imgHandler.sendMessage(message);
                }
            }
        };
        String sclj = General.path_upload;
        // The path is wrapped as given, and nothing here checks that the file exists.
        File file = new File(path);
        Logger.e("TxImageUpload", "sclj=" + sclj + "?path=" + path);
        if (General.IsContectNet) {
            OkHttpHelper.getInstance().upload_one_file(sclj, file, mhandler);
        } else {
            _rev = "{\"msg\":\"操作成功\",\"fileName\":\"2019/06/28/c4a0533a61e7b844e09a46d40e4e7eb0.jpg\",\"code\":0,\"url\":\"http://192.168.0.121:9999/profile/upload/2019/06/28/c4a0533a61e7b844e09a46d40e4e7eb0.jpg\"}";
            Message resultMessage = new Message();
            resultMessage.what = 2;
            resultMessage.obj = _rev;
            mhandler.sendMessage(resultMessage);
        }
        Looper.loop();
    }


    /**
     * message is built once and sent once at the end, so the caller receives a single result per
     * upload.
     */
    public void process(String _rev) {
        try {
            Logger.e("TxImageUpload", "_rev==" + _rev);
            bean = new IconBean();
            Type listType = new TypeToken<IconBean>() {
            }.getType();
            Gson gson = new Gson();
            bean = gson.fromJson(_rev, listType);
            flag = bean.getCode();
            msg = bean.getMsg();
            // Success here is code 0, unlike the 200 the other connections test for.
            if (flag == 0) {
                fileurl = bean.getUrl();
                message.what = 0;
                message.obj = fileurl;
            } else {
                message.what = 1;
            }
        } catch (Exception e) {
            e.getStackTrace();
            message.what = 1;
            message.obj = "传参错误";
        }
        imgHandler.sendMessage(message);
    }
}
