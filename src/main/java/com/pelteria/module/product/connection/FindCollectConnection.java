/*
 * Posts a form body to the server on a background thread and reports one parsed result to the
 * caller's handler. run prepares a Looper, builds mhandler on it, then starts the request or posts
 * offline sample JSON as what 2, and loops until mhandler quits. mhandler forwards a what 1 reply
 * directly and hands what 2 text to process. process parses the text into a Bean and sends what 2
 * with the Bean, what 1 with the server message, or what 3 on a parse error, all through the
 * shared message and bundle fields.
 */
package com.pelteria.module.product.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.Bean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class FindCollectConnection extends Thread {
    Handler handler;
    Message message;
    Bundle bundle;
    private Bean info;
    private FormBody body;
    private String tag;
    private String action;
    private int flag;
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;

    public FindCollectConnection(Handler handler, FormBody body, String tag, String action) {
        this.handler = handler;
        this.body = body;
        this.tag = tag;
        this.action = action;

    }

    @Override
    public void run() {
        // The Looper is prepared before mhandler is built so that handler binds to this thread's
        // Looper.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    case 1:
                        _rev = msg.obj.toString();
                        message.what = 1;
                        if (Validate.noNull(msg.obj + "")) {
                            _rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        } else {
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        if (Validate.noNull(msg.obj + "")) {
                            _rev = msg.obj.toString();
                            process(_rev);
                        } else {
                            message.what = 1;
                            bundle.putString("msg", "服务器传参异常！");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        break;

                }
            }
        };
        if (General.IsContectNet) {
            Logger.e(tag, "path=" + General.path_home + action + "?body=" + body);
            // Unlike the GET requests, the base path and action go to postConn separately, and the
            // parameters travel in the form body rather than the URL.
            OkHttpHelper.getInstance().postConn(General.path_home,action, body, mhandler, "String");
        } else {
            // 离线时使用本地示例数据
            _rev = "{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": \"未收藏\"\n" +
                    "}";

            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);
        }
        Looper.loop();
    }
    public void process (String _rev){
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new Bean();
            Type listType = new TypeToken<Bean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // Only code 200 counts as success; the whole Bean goes in obj, so the caller reads any
            // data from it.
            if (flag == 200) {
                message.what = 2;
                message.obj = info;
            } else {
                message.what = 1;
            }
        } catch (Exception e) {
            // Malformed JSON or any other exception while reading the Bean lands here as what 3,
            // replacing the message text with a fixed parse-error text.
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
