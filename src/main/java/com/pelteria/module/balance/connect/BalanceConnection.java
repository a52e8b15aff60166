/*
 * Runs one balance query on its own thread and reports the outcome to the caller's handler. run()
 * prepares a looper and installs mhandler to take the raw reply. It then either sends a GET to
 * General.path_home + action + "?" + data, or, when General.IsContectNet is false, posts a canned
 * JSON reply to itself. process() parses the reply and fills the message and bundle fields that
 * run() created, then sends them to the caller: what 1 for a failed or non-200 reply, 2 with the
 * parsed data in obj, 3 when parsing throws. Each reply carries its text under the bundle key
 * "msg".
 */
package com.pelteria.module.balance.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.balance.bean.BalanceBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

/**
 * 余额获取
 */
public class BalanceConnection extends Thread {
    private BalanceBean info ;
    /**
     * bundle and message are created once in run() and shared by handleMessage and process(), so
     * only one reply goes to the caller per thread.
     */
    Bundle bundle ;
    Message message ;
    /**
     * Caller's handler; it receives the outcome and is separate from mhandler, which lives on this
     * worker thread.
     */
    Handler handler;
    private  String data;
    private String tag;
    private String action;
    private int flag;
    /**
     * Bound to this thread's looper; the HTTP helper and the offline branch both deliver the raw
     * reply here.
     */
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;
    public BalanceConnection(Handler handler, String data, String tag, String action) {
        this.handler = handler;
        this.data = data;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void run() {
        // The no-argument Handler below binds to the current thread's looper, so prepare() must
        // run first or that constructor throws.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    // what 1 from the helper is passed through: its text becomes the caller's
                    // "msg", with a fixed fallback text when Validate rejects it.
                    case 1:
                        _rev = msg.obj.toString();
                        message.what = 1;
                        // String concatenation turns a null obj into the text "null" instead of
                        // throwing.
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
                    // what 2 carries a response body; process() sends the caller's reply itself,
                    // so this branch sends only when the body is rejected.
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

            Logger.e(tag,"path="+General.path_home+action+"?"+data);
            OkHttpHelper.getInstance().getConn(General.path_home+action+"?"+data, mhandler, "String");
        } else {
            // The canned body has code 200, so offline the caller still receives what 2 with
            // parsed data, via the same path as a server reply.
            _rev = "{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": {\n" +
                    "    \"balance\": 96,\n" +
                    "    \"balanceList\": [\n" +
                    "      {\n" +
                    "        \"id\": 7,\n" +
                    "        \"amount\": 0.01,\n" +
                    "        \"remark\": \"余额充值\",\n" +
                    "        \"type\": 0,\n" +
                    "        \"createTime\": 1573180807000,\n" +
                    "        \"userName\": \"张三\",\n" +
                    "        \"userId\": 142\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  }\n" +
                    "}";
            // This local Message shadows the field, so the reply object meant for the caller is
            // not the one queued to mhandler.
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);

        }

        // Blocks this thread and dispatches the queued reply; it returns once handleMessage quits
        // the looper.
        Looper.loop();

    }

    /**
     * Called only from case 2, after run() has created message and bundle; it uses both fields and
     * sends the reply to the caller.
     */
    public void process(String _rev) {
        Logger.e(tag,"_rev=="+_rev);
        try {

            info = new BalanceBean();
            Type listType = new TypeToken<BalanceBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // Example: code 200 gives what 2 with the bean's data in obj; code 500 gives what 1,
            // and the server's message text goes back in "msg".
            if (flag == 200) {
                message.what = 2;

                message.obj = info.getData();

            } else if (flag != 200) {
                message.what = 1;

            }

        } catch (Exception e) {
            // Malformed JSON or any failure while reading the bean lands here; obj stays unset and
            // the server text is replaced by a fixed one.
            message.what = 3;

            msg = "json解析异常！";
            e.printStackTrace();
        }

        // This is the single send point for the three outcomes set above.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);

    }



}
