/*
 * Fetches the after-sale reason list with a form POST on a worker thread and reports it to the
 * caller's handler. run prepares a looper and mhandler. It then posts through OkHttpHelper or,
 * when General.IsContectNet is false, injects a fixed two-entry reply as what 2, and loops until
 * the first reply. process parses the body as ReasonBean and sends what 2 with its data, what 1
 * for another code, or what 3 when parsing fails.
 */
package com.pelteria.module.aftersale.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.aftersale.bean.ReasonBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class ReasonConnection extends Thread {
    private int flag;
    private ReasonBean info;
    Message message;
    /**
     * Created once per run and shared by both handler branches and process, so the caller receives
     * a single message per thread.
     */
    Bundle bundle;
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;

    Handler handler;
    private FormBody body;
    private String tag;
    private String action;

    public ReasonConnection(Handler handler, FormBody body, String tag, String action) {
        this.handler = handler;
        this.body = body;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void run() {
        // Must precede the no-argument Handler below, which attaches to this thread's looper;
        // without it, constructing the handler throws.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();

        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    // what 1 forwards the failure text, or a fixed fallback when Validate rejects
                    // it, to the caller unparsed.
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
                    // Only an accepted what 2 body reaches process; otherwise a what 1 with a
                    // fixed error text still goes to the caller.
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
            OkHttpHelper.getInstance().postConn(General.path_home, action, body, mhandler, "String");
        } else {
            // Offline reply with code 200 and two reason entries. Routed as what 2, it makes
            // process hand the caller a data value holding both entries.
            _rev = "{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": [\n" +
                    "    {\n" +
                    "      \"id\": 1,\n" +
                    "      \"name\": \"质量问题\",\n" +
                    "      \"sort\": 2,\n" +
                    "      \"status\": 1,\n" +
                    "      \"createTime\": 1539741645000\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"id\": 16,\n" +
                    "      \"name\": \"态度问题\",\n" +
                    "      \"sort\": 1,\n" +
                    "      \"status\": 1,\n" +
                    "      \"createTime\": 1556443065000\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";
            Message msg = new Message();
            msg.what = 2;
            msg.obj = _rev;
            mhandler.sendMessage(msg);

        }
        // Returns after mhandler quits the looper on the first reply, which ends the thread.
        Looper.loop();
    }

    /**
     * On success obj is info.getData(), not the whole bean, so callers cast it to the data type.
     * Any code other than 200 gives what 1 with the server message. Malformed input, or empty
     * input that Gson turns into null, ends in the catch as what 3.
     */
    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new ReasonBean();
            Type listType = new TypeToken<ReasonBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            if (flag == 200) {
                message.what = 2;
                message.obj = info.getData();
            } else {
                message.what = 1;
            }
        } catch (Exception e) {
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        // Shared by every outcome, so "msg" is present in the data bundle whatever what is.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
