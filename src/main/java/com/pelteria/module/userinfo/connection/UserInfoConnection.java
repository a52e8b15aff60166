/*
 * Fetches a user's profile with a GET request on a worker thread with its own Looper, parses the
 * reply into UserBean and reports the result to the caller's Handler. run builds mhandler on this
 * thread's Looper and loops until the first reply, which quits it; what 1 replies are forwarded as
 * failures, and what 2 bodies go to process. The caller receives what 2 with getData() in obj for
 * code 200, what 1 for other codes or a failed request, or what 3 when parsing throws, each with
 * text under "msg".
 */
package com.pelteria.module.userinfo.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.userinfo.bean.UserBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class UserInfoConnection extends Thread {
    Handler handler;
    private String data;
    private String action;
    private Handler mhandler = null;
    private String _rev = null;
    private String tag;
    private int flag;
    private String msg = null;
    /**
     * Kept in a field after parsing; only getData() is passed back to the caller.
     */
    private UserBean info;
    Bundle bundle;
    Message message;

    public UserInfoConnection(Handler handler, String data, String tag, String action) {
        this.handler = handler;
        this.data = data;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void run() {
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        // No-argument Handler: it binds to the Looper prepared just above, so it must be created
        // after Looper.prepare.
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
                        // Validate sees "" + msg.obj, so a null body reaches it as the text
                        // "null".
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
            Logger.e(tag, "path=" + General.path_home + action + "?data=" + data);
            // data is appended after "?" unchanged, so data "id=142" requests path_home + action +
            // "?id=142".
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        } else {
            _rev = "{\n" +
                    "  \"id\": 142,\n" +
                    "  \"memberLevelId\": 4,\n" +
                    "  \"username\": \"示例用户\",\n" +
                    "  \"password\": \"d4703f297aedf447c7dd85db46a3d075\",\n" +
                    "  \"phone\": \"13800000001\",\n" +
                    "  \"status\": 1,\n" +
                    "  \"createTime\": 1560331747000,\n" +
                    "  \"icon\": \"http://admin.example/profile/upload/2019/05/15/83e788fc2cfa71742ab98e0285fe4014.jpg\",\n" +
                    "  \"gender\": 1,\n" +
                    "  \"integration\": 0,\n" +
                    "  \"growth\": 0\n" +
                    "}";
            // Queued as what 2 so the fixed reply takes the same branch as a live body, and the
            // quit in handleMessage still ends loop().
            Message resultMessage = new Message();
            resultMessage.what = 2;
            resultMessage.obj = _rev;
            mhandler.sendMessage(resultMessage);
        }
        Looper.loop();
    }

    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new UserBean();
            Type listType = new TypeToken<UserBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // 200 is the success code for this reply; any other code sends what 1 with the
            // server's message.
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
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
