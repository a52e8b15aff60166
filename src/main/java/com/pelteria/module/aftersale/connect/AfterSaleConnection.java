/*
 * Performs one after-sale POST on a worker thread and reports the result to the caller's handler.
 * run prepares a looper and creates mhandler on it. It then posts through OkHttpHelper or, when
 * General.IsContectNet is false, injects a fixed code-200 reply as what 2, and loops until a reply
 * arrives. process parses what-2 replies and sends the shared message: what 2 with the parsed bean
 * in obj, what 1 with a text, or what 3 when parsing fails.
 */
package com.pelteria.module.aftersale.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.Bean;
import com.pelteria.module.aftersale.bean.AfterSaleBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class AfterSaleConnection extends Thread {
    private int flag;
    private AfterSaleBean saleInfo;
    private Bean info;
    /**
     * message and bundle are created once per run and filled by whichever path handles the reply,
     * so each thread sends handler one result.
     */
    Message message;
    Bundle bundle;
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;

    Handler handler;
    private FormBody body;
    private String json;
    private String tag;
    private String type;
    private String action;

    public AfterSaleConnection(Handler handler, String json, FormBody body, String tag, String action, String type) {
        this.handler = handler;
        this.body = body;
        this.json = json;
        this.tag = tag;
        this.action = action;
        this.type = type;
    }

    @Override
    public void run() {
        // Must come before the no-argument Handler below, which binds to the looper of the thread
        // that creates it; without a prepared looper that construction throws.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();

        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    // what 1 is treated as a connection failure: the reply text, or a fixed
                    // fallback when Validate rejects it, is forwarded as what 1 without parsing.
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
                    // what 2 carries a response body; a rejected body still produces a what 1 with
                    // a fixed text, so the caller gets an answer either way.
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
            // process makes the same type test, so a "json" request parses into Bean and any other
            // type parses into AfterSaleBean.
            if ("json".equals(type)) {
                Logger.e(tag, "path=" + General.path_home + action + "?json=" + json);
                OkHttpHelper.getInstance().postConn(General.path_home, action, json, mhandler, "String", tag);
            } else {
                OkHttpHelper.getInstance().postConn(General.path_home, action, body, mhandler, "String");
            }
        } else {
            // Offline, this reply takes the same what 2 path, so process reports success without
            // any request. With type "json" it becomes a Bean with code 200, giving what 2.
            _rev = "{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": 1\n" +
                    "}";
            Message msg = new Message();
            msg.what = 2;
            msg.obj = _rev;
            mhandler.sendMessage(msg);
        }
        // Blocks until mhandler quits the looper on the first reply, which lets run return and the
        // thread end.
        Looper.loop();

    }

    /**
     * Code 200 yields what 2 with the whole bean as obj, and any other code yields what 1. A
     * malformed body lands in the catch as what 3. So does an empty one, because Gson returns null
     * for it and getCode then throws.
     */
    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            if ("json".equals(type)) {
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
            } else {
                saleInfo = new AfterSaleBean();
                Type listType = new TypeToken<AfterSaleBean>() {
                }.getType();
                Gson gson = new Gson();
                saleInfo = gson.fromJson(_rev, listType);
                flag = saleInfo.getCode();
                msg = saleInfo.getMessage();
                if (flag == 200) {
                    message.what = 2;
                    message.obj = saleInfo;
                } else {
                    message.what = 1;
                }
            }
        } catch (Exception e) {
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        // Runs for all three outcomes, so the caller can read "msg" from the data bundle whatever
        // what is.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
