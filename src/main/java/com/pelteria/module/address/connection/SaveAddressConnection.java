/*
 * Saves, edits or deletes an address on a background thread and reports one result to the caller's
 * handler. type chooses the request: edit posts the form body, delete sends a GET with json
 * appended as the query, and any other value posts the json string. Replies follow the same
 * looper-and-handler path as the address list fetch. process parses the body into a general Bean,
 * and its code decides between what 2 with the bean in obj, what 1 or, on a parse failure, what 3.
 */
package com.pelteria.module.address.connection;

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

/**
 * 保存、编辑或删除地址
 */

public class SaveAddressConnection extends Thread {
    private Handler mhandler = null;
    private Bean info;
    private int flag;
    private String msg = null;
    private String _rev = null;
    Handler handler;
    Message message;
    Bundle bundle;
    private String action;
    private String tag;
    private String type;
    private FormBody body;
    /**
     * Each request uses only one of body and json, chosen by type.
     */
    private String json;

    public SaveAddressConnection(Handler handler, String json, FormBody body, String tag, String action, String type) {
        this.handler = handler;
        this.body = body;
        this.json = json;
        this.tag = tag;
        this.action = action;
        this.type = type;
    }

    public void run() {
        // Prepares this thread's Looper so mhandler can be bound to it.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The reply handler runs on this thread.
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    // A connection error: the reply text, or a fixed failure text, goes to the
                    // caller as what 1.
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
                            Logger.i(tag, "handleMessage: " + _rev);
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
            // The literal-first equals is null-safe, so a null type falls through to the final
            // post branch.
            if ("edit".equals(type)) {
                OkHttpHelper.getInstance().postConn(General.path_home , action , body, mhandler, "String");
            } else if ("delete".equals(type)) {
                // Delete puts json straight into the URL, so json must already be query text.
                OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + json, mhandler, "String");
            } else {
                // Only this branch passes tag to OkHttpHelper.
                OkHttpHelper.getInstance().postConn(General.path_home , action , json, mhandler, "String",tag);
            }
        }
        else
        {
            // 离线时使用的模拟数据
            _rev = "{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": 1\n" +
                    "}";
            // Offline sample is sent as what 2 so it is parsed the same way as a live reply.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = _rev;
            mhandler.sendMessage(msg);
        }
        // Returns once mhandler quits the looper after the first reply.
        Looper.loop();
    }

    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new Bean();
            // A TypeToken of the non-generic Bean gives the same Type as Bean.class.
            Type listType = new TypeToken<Bean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // Only code 200 is success, and the bean goes to the caller in obj.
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
        // Every path through process sends the same message with msg, which may be null if the
        // server omitted it.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
