/*
 * Sends one GET request built from action and data on its own looper thread and hands the parsed
 * Bean to the caller's handler. run prepares the looper and mhandler, then issues the call through
 * OkHttpHelper.getConn. Offline, it posts a fixed code 200 reply instead, and the first reply
 * quits the looper. process parses the text and sends one message: what 2 with the Bean, 1 on a
 * non-200 code, or 3 on a parse failure.
 */
package com.pelteria.login.connection;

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

public class YzmConnection extends Thread {
    Handler handler = null;
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;
    private String tag;
    private String action;
    private int flag;
    private Bean info;
    private String data;

    public YzmConnection(Handler handler, String data, String tag, String action) {
        this.handler = handler;
        this.data = data;
        this.tag = tag;
        this.action = action;
    }

    /**
     * Shared by mhandler and process and sent to handler once, since the looper quits after the
     * first reply.
     */
    Message message;
    Bundle bundle;

    public void run() {
        // Prepares this thread's looper so the no-argument Handler below attaches to it rather
        // than to the caller's thread.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    case 1:
                        YzmConnection.this._rev = msg.obj + "";
                        YzmConnection.this.message.what = 1;
                        // msg.obj + "" gives the text "null" for a null obj instead of throwing.
                        if (Validate.noNull(msg.obj + "")) {
                            YzmConnection.this._rev = msg.obj.toString();
                            YzmConnection.this.bundle.putString("msg", YzmConnection.this._rev);
                        } else {
                            YzmConnection.this.bundle.putString("msg", "建立连接失败！");
                        }
                        YzmConnection.this.message.setData(YzmConnection.this.bundle);
                        YzmConnection.this.handler.sendMessage(YzmConnection.this.message);

                        break;
                    case 2:
                        if (Validate.noNull(msg.obj + "")) {
                            Logger.i(YzmConnection.this.tag, "handleMessage: " + YzmConnection.this._rev);
                            YzmConnection.this._rev = msg.obj.toString();
                            YzmConnection.this.process(YzmConnection.this._rev);
                        } else {
                            YzmConnection.this.message.what = 1;
                            YzmConnection.this.bundle.putString("msg", "服务器传参异常！");
                            YzmConnection.this.message.setData(YzmConnection.this.bundle);
                            YzmConnection.this.handler.sendMessage(YzmConnection.this.message);
                        }
                        break;
                }
            }
        };
        if (General.IsContectNet) {
            // data is appended after "?" unchanged, so it must already be a query string such as
            // key=value; the logged path prints it with an extra "data=" that the request itself
            // does not include.
            Logger.e(tag, "path=" + General.path_home + action + "?" + "data=" + data);
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        } else {
            // With General.IsContectNet false, a fixed code 200 reply goes to mhandler, so process
            // and the caller see a successful Bean without a network call.
            _rev = "{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"获取验证码成功\",\n" +
                    "  \"data\": \"674937\"\n" +
                    "}";
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);
        }
        // Blocks here until mhandler quits the looper, after which the thread ends.
        Looper.loop();
    }

    /**
     * A null result from fromJson, for example on blank text, makes getCode throw, which becomes
     * what 3 with the parse-failure text. Any code other than 200 is sent as what 1 with the
     * server's own message.
     */
    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new Bean();
            Type listType = new TypeToken<Bean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            if (flag == 200) {
                message.what = 2;
                message.obj = info;

            } else {
                message.what = 1;
            }
        } catch (Exception e) {
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
