/*
 * Submits a balance recharge on a worker thread and hands the result to the caller's handler.
 * run() prepares a looper, creates mhandler, then either POSTs the form body to General.path_home
 * with action through the HTTP helper, or posts a canned code-200 JSON reply to itself when
 * General.IsContectNet is false. A what-1 reply from the helper is forwarded as text. A what-2
 * reply goes to process(), which parses a RechargeBean and replies with what 2 (data in obj), 1
 * (non-200 code) or 3 (parse failure). The message and bundle fields built in run() are the
 * caller's single reply.
 */
package com.pelteria.module.balance.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.balance.bean.RechargeBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

/**
 * 余额充值接口
 */
public class RechargeConnection extends Thread {
    private RechargeBean info ;
    Bundle bundle ;
    Message message ;
    Handler handler;
    /**
     * Form fields for the POST; they are only logged and handed to the helper, never read here.
     */
    private FormBody body;
    private String tag;
    private String action;
    private int flag;
    /**
     * Receives the helper's reply on this thread; its handleMessage quits the looper so run() can
     * finish.
     */
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;
    public RechargeConnection(Handler handler, FormBody body, String tag, String action) {
        this.handler = handler;
        this.body = body;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void run() {
        // Must precede creating mhandler, because a Handler built with no arguments needs a looper
        // on the current thread.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    // Transport-level reply: the helper's text, or a fixed connection-failure
                    // text, becomes "msg" with what 1.
                    case 1:
                        _rev = msg.obj.toString();
                        message.what = 1;
                        String rev = "" + msg.obj;

                        if (Validate.noNull(rev)) {
                            _rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        } else {
                            bundle.putString("msg", "建立连接失败！");

                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    // Response body case; process() builds and sends the caller's message, while
                    // the else branch reports a rejected body with what 1.
                    case 2:
                        rev = "" + msg.obj;

                        if (Validate.noNull(rev)) {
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

            Logger.e(tag,"path="+General.path_home+action+"?body="+body);
            // The reply arrives later on mhandler, so the loop below must start for it to be
            // handled.
            OkHttpHelper.getInstance().postConn(General.path_home, action,  body,mhandler, "String");
        } else {
            _rev = "{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": {\n" +
                    "    \"id\": 4,\n" +
                    "    \"createTime\": 1573107265413,\n" +
                    "    \"amount\": 1,\n" +
                    "    \"rechargeSn\": \"1911071573107265413\",\n" +
                    "    \"userId\": 155,\n" +
                    "    \"userName\": \"李四\",\n" +
                    "    \"status\": 0\n" +
                    "  }\n" +
                    "}";
            // A new local Message, distinct from the message field that carries the caller's
            // reply.
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);

        }

        // Runs until handleMessage calls quit(); without it the queued reply would never be
        // dispatched.
        Looper.loop();

    }

    /**
     * Relies on message and bundle from run(); invoked only from case 2 of mhandler.
     */
    public void process(String _rev) {
        Logger.e(tag,"_rev=="+_rev);
        try {

            info = new RechargeBean();
            Type listType = new TypeToken<RechargeBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // With the canned reply, code 200 sets what 2 and obj to the recharge data; any other
            // code sets what 1 and leaves obj unset.
            if (flag == 200) {
                message.what = 2;

                message.obj = info.getData();

            } else if (flag != 200) {
                message.what = 1;

            }

        } catch (Exception e) {
            // Any exception from Gson or from reading the bean yields what 3 and a fixed
            // parse-error text.
            message.what = 3;

            msg = "json解析异常！";
            e.printStackTrace();
        }

        // msg is the server message for what 1 and 2, or the fixed text for what 3.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);

    }



}
