/*
 * Fetches the address list on a background thread and reports the result to the caller's handler.
 * run prepares a Looper, creates mhandler on it, then sends a GET request through OkHttpHelper
 * with mhandler as the callback. When offline, it instead posts sample JSON to mhandler as a what
 * 2 message. mhandler quits the looper on the first reply. A what 1 reply forwards an error text,
 * and a what 2 reply is parsed by process into an Address_Bean. The caller gets what 2 with the
 * bean in obj for code 200, what 1 for other codes and what 3 on a parse failure, with text under
 * the bundle's msg key.
 */
package com.pelteria.module.address.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.address.bean.Address_Bean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

/**
 * 获取地址列表
 */

public class AddressListConnection extends Thread {
    private Handler mhandler = null;
    private Address_Bean info;
    private int flag;
    private String msg = null;
    private String _rev = null;
    /**
     * The caller's handler, which receives the result message built in message and bundle.
     */
    Handler handler;
    /**
     * message and bundle are created in run and filled by either the handler branches or process
     * before being sent.
     */
    Message message;
    Bundle bundle;
    private String action;
    private String tag;
    private String data;
    /**
     * data is appended after a question mark in run, so it must already be query text such as
     * key=value pairs.
     */
    public AddressListConnection(Handler handler,String data,String tag,String action) {
        this.handler = handler;
        this.data=data;
        this.tag=tag;
        this.action=action;
    }

    public void run() {
        // Must run before mhandler is created, because a Handler made without a Looper on its
        // thread throws.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        // Replies from OkHttpHelper and the offline path are handled on this thread, so process
        // parses off the caller's thread.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what) {
                    // what 1 is treated as a connection error. The reply text is forwarded as msg,
                    // or a fixed failure text when Validate.noNull rejects it.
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
                    // what 2 carries the response body, which process parses and sends on.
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
            Logger.e(tag,"path="+General.path_home +action +"?data="+data);
            // mhandler is passed so the reply comes back through this thread's message loop.
            OkHttpHelper.getInstance().getConn(General.path_home +action +"?"+data, mhandler, "String");
        }
        else
        {
            // 离线时使用的模拟数据
            _rev = "{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"操作成功\",\n" +
                    "    \"data\": [\n" +
                    "        {\n" +
                    "            \"id\": 95,\n" +
                    "            \"memberId\": 142,\n" +
                    "            \"name\": \"张三\",\n" +
                    "            \"phoneNumber\": \"13000000001\",\n" +
                    "            \"defaultStatus\": 0,\n" +
                    "            \"postCode\": \"250000\",\n" +
                    "            \"province\": \"山东省\",\n" +
                    "            \"city\": \"济南市\",\n" +
                    "            \"region\": \"历下区\",\n" +
                    "            \"detailAddress\": \"示例小区1号楼1单元101\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": 97,\n" +
                    "            \"memberId\": 142,\n" +
                    "            \"name\": \"张三\",\n" +
                    "            \"phoneNumber\": \"13000000002\",\n" +
                    "            \"defaultStatus\": 1,\n" +
                    "            \"postCode\": \"\",\n" +
                    "            \"province\": \"山东省\",\n" +
                    "            \"city\": \"济南市\",\n" +
                    "            \"region\": \"历下区\",\n" +
                    "            \"detailAddress\": \"示例广场1号楼1层\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
            // Sent as what 2 so the sample data takes the same parse path as a live response. It
            // is queued now and handled once loop starts.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = _rev;
            mhandler.sendMessage(msg);
        }
        // Blocks this thread until mhandler quits the looper after the first reply.
        Looper.loop();
    }

    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new Address_Bean();
            // A TypeToken of a non-generic class gives the same Type as Address_Bean.class.
            Type listType = new TypeToken<Address_Bean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            // Only code 200 counts as success. The parsed bean then travels in obj, and the server
            // message goes in the bundle.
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
        // Every outcome of process ends here, so the caller always gets msg in the bundle,
        // possibly null if the server sent no message.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
