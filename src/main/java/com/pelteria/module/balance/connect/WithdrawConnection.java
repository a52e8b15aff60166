/*
 * Submits a withdrawal on a worker thread and reports the outcome to the caller's handler. run()
 * prepares a looper and installs mhandler. It then either POSTs the form body to General.path_home
 * with action, or, when General.IsContectNet is false, posts a canned code-200 reply to itself.
 * Replies tagged what 1 are forwarded as text. Replies tagged what 2 are parsed by process() into
 * a generic Bean, and the caller gets what 2 with the data, 1 for a non-200 code, or 3 when
 * parsing throws, with the text under "msg".
 */
package com.pelteria.module.balance.connect;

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
 * 提现接口
 */
public class WithdrawConnection extends Thread {
    /**
     * Generic bean holding code, message and data from the last parsed reply.
     */
    private Bean info ;
    Bundle bundle ;
    Message message ;
    Handler handler;
    private FormBody body;
    private String tag;
    private String action;
    private int flag;
    /**
     * Lives on this worker thread; both the live request and the offline branch route the reply
     * through it.
     */
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;
    public WithdrawConnection(Handler handler, FormBody body, String tag, String action) {
        this.handler = handler;
        this.body = body;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void run() {
        // Gives this thread a looper, which the no-argument Handler constructor below requires.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    // A failed transport reply: the helper's text, or a fixed connection-failure
                    // text, is sent to the caller with what 1.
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
                    // A received body: process() parses it and sends the reply; the else branch
                    // reports a rejected body instead.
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
            // Unlike the other connections, nothing is logged before the request.
            OkHttpHelper.getInstance().postConn(General.path_home, action,  body,mhandler, "String");
        } else {
            // The canned reply's data is a plain JSON string, so on success the caller's obj holds
            // whatever Bean.getData returns for it.
            _rev = "{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"登入成功\",\n" +
                    "    \"data\": \"UmsMember [Hash = 2062029389, id=142, memberLevelId=4, username=这是一个用户名, password=d4703f297aedf447c7dd85db46a3d075, nickname=null, phone=13000000000, status=1, createTime=Wed Jun 12 17:29:07 CST 2019, icon=http://files.example/profile/upload/2019/05/15/83e788fc2cfa71742ab98e0285fe4014.jpg, gender=1, birthday=null, city=null, job=null, personalizedSignature=null, sourceType=null, integration=0, growth=0, luckeyCount=null, historyIntegration=null, serialVersionUID=1]\"\n" +
                    "}";
            // Shadows the message field; only this local object is queued to mhandler.
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);

        }

        // Dispatches the reply queued above or arriving from the helper; it returns after
        // handleMessage quits the looper.
        Looper.loop();

    }

    /**
     * Reached only through case 2; it fills the shared message and bundle from run() and sends
     * them.
     */
    public void process(String _rev) {
        Logger.e(tag,"_rev=="+_rev);
        try {

            info = new Bean();
            Type listType = new TypeToken<Bean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);

            flag = info.getCode();
            msg = info.getMessage();
            // Example: the canned reply has code 200, giving what 2; a code such as 401 would give
            // what 1 with the server's message.
            if (flag == 200) {
                message.what = 2;

                message.obj = info.getData();

            } else if (flag != 200) {
                message.what = 1;

            }

        } catch (Exception e) {
            // Parsing or bean-reading failures give what 3, and the server text is replaced with a
            // fixed parse-error message.
            message.what = 3;

            msg = "json解析异常！";
            e.printStackTrace();
        }

        // This is the only send in process(), shared by all three outcomes.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);

    }



}
