/*
 * Posts a form to the server on a worker thread with its own Looper, parses the JSON reply into
 * Bean and reports the outcome to the caller's Handler. The Looper, mhandler and reply handling
 * work as in the GET-based connections: mhandler quits the Looper on the first reply, and process
 * sets what 1 for a non-200 code, what 2 for success and what 3 for a parse error, with text under
 * "msg". Unlike those connections, success puts the whole Bean in obj, not just its data.
 */
package com.pelteria.module.userinfo.connection;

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

public class SaveUserConnection extends Thread {
    Handler handler;
    private FormBody body;
    private String action;
    private Handler mhandler = null;
    private String _rev = null;
    private String tag;
    private int flag;
    private String msg = null;
    private Bean info;
    Bundle bundle;
    Message message;

    /**
     * body is sent unchanged, and action is passed to postConn separately from the
     * General.path_home base rather than being joined to it here.
     */
    public SaveUserConnection(Handler handler, FormBody body, String tag, String action) {
        this.handler = handler;
        this.body = body;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void run() {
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
                        _rev = "" + msg.obj;
                        message.what = 1;
                        if (Validate.noNull("" + msg.obj)) {
                            _rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        } else {
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        if (Validate.noNull("" + msg.obj)) {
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
            // Fixed reply with code 200; it goes through mhandler as what 2, like a live body, so
            // process and the caller see the same path.
            _rev = "{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"登入成功\",\n" +
                    "    \"data\": \"UmsMember [Hash = 2062029389, id=142, memberLevelId=4, username=这是一个用户名, password=d4703f297aedf447c7dd85db46a3d075, nickname=null, phone=13800000001, status=1, createTime=Wed Jun 12 17:29:07 CST 2019, icon=http://admin.example/profile/upload/2019/05/15/83e788fc2cfa71742ab98e0285fe4014.jpg, gender=1, birthday=null, city=null, job=null, personalizedSignature=null, sourceType=null, integration=0, growth=0, luckeyCount=null, historyIntegration=null, serialVersionUID=1]\"\n" +
                    "}";
            // Queued before loop() starts, so it is handled on the first pass, and the quit in
            // handleMessage then lets loop() return.
            Message resultMessage = new Message();
            resultMessage.what = 2;
            resultMessage.obj = _rev;
            mhandler.sendMessage(resultMessage);
        }
        Looper.loop();
    }

    /**
     * Same outcome mapping as the other connections, but obj carries the whole parsed Bean on
     * success, so the caller reads code, message and data from it.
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
            // what 3 differs from the what 1 used for a non-200 code, so a malformed body and a
            // server refusal reach the caller as distinct codes.
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
