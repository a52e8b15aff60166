/*
 * Runs one HTTP request for flash-sale data on its own Looper thread and reports the outcome to a
 * caller-supplied Handler. run() prepares a Looper, creates an internal handler on it, and fires a
 * POST (type "list") or GET through OkHttpHelper. When there is no network, it queues a fixed JSON
 * reply instead, and then blocks in Looper.loop(). The internal handler quits the loop on its
 * first message. It either forwards a failure directly or hands the body to process(), which
 * parses it with Gson into LimitedBean. The caller then receives what 1 (failure or non-200 code),
 * 2 (success, obj holds the data list) or 3 (parse error), always with a "msg" string in the
 * bundle.
 */
package com.pelteria.module.limited.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.limited.bean.LimitedBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

/**
 * Each instance handles a single reply because the loop quits after one message; start a new
 * instance per request.
 */
public class LimitedConnection extends Thread {
    private FormBody body;
    private String data;
    private String type;
    private String tag;
    private String action;
    private int flag;
    private LimitedBean info;
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;
    Handler handler;
    /**
     * Created fresh in each run() and filled in either by handleMessage or by process(); they are
     * the single reply sent to the caller's handler.
     */
    Message message;
    Bundle bundle;

    //进行初始化
    public LimitedConnection(Handler handler, FormBody body, String data, String tag, String action, String type) {
        this.handler = handler;
        this.body = body;
        this.data = data;
        this.type = type;
        this.tag = tag;
        this.action = action;
    }

    //重写run线程
    @Override
    public void run() {
        // Must precede creating mhandler, since new Handler() binds to the current thread's Looper
        // and would fail without one.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        //通用handler
        mhandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                // The internal protocol expects 1 for a connection failure and 2 for a received
                // body.
                switch (msg.what) {
                    //建立连接失败
                    case 1:
                        _rev = msg.obj.toString();
                        message.what = 1;
                        //_rev不为空
                        if (Validate.noNull(msg.obj + "")) {
                            _rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        } else {
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    //访问服务器成功
                    case 2:
                        // A usable body goes to process(), which sends the caller's message
                        // itself; otherwise a failure is reported here.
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
        // 判断是否链接上网络
        if (General.IsContectNet) {
            // "list" posts the form body; any other type sends a GET with data appended as the
            // query string.
            if ("list".equals(type)) {
                Logger.e(tag, "path=" + General.path_home + action + "?body=" + body);
                OkHttpHelper.getInstance().postConn(General.path_home, action, body, mhandler, "String");
            } else {
                Logger.e(tag, "path=" + General.path_home + action + "?data=" + data);
                OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
            }

        } else {
            // With no connection, a fixed JSON reply with code 200 and two items is fed through
            // the same success path as a real reply.
            _rev = "{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"操作成功\",\n" +
                    "    \"data\": [\n" +
                    "        {\n" +
                    "            \"id\": 307,\n" +
                    "            \"name\": \"五谷杂粮粉 天然食材 自然养生 下单现磨\",\n" +
                    "            \"pic\": \"http://admin.shop.example/profile/upload/2019/08/06/14a9f0f476806c89c0053c0b69c32f9e.png\",\n" +
                    "            \"deleteStatus\": 0,\n" +
                    "            \"price\": 52.5,\n" +
                    "            \"endtime\": 1566024576000,\n" +
                    "            \"endnumber\": 2,\n" +
                    "            \"status\": 1,\n" +
                    "            \"subTitle\": \"1，去湿气 2，美容养颜 3，益元八珍粉 4，补气养血 5，乌发防脱发\",\n" +
                    "            \"originalPrice\": 68.9,\n" +
                    "            \"stock\": 229,\n" +
                    "            \"unit\": \"克\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": 308,\n" +
                    "            \"name\": \"禧姿堂阿胶糕\",\n" +
                    "            \"pic\": \"http://admin.shop.example/profile/upload/2019/08/06/bd57240ae5d684a0bf9fa6452c33c99a.png\",\n" +
                    "            \"deleteStatus\": 0,\n" +
                    "            \"price\": 588,\n" +
                    "            \"endtime\": 1566024576000,\n" +
                    "            \"endnumber\": 12,\n" +
                    "            \"status\": 0,\n" +
                    "            \"subTitle\": \"手提袋装 180g*4袋（三种口味混合）,实惠袋装180g袋*2 三种口味选择,礼盒装 180g*6袋（三种口味混合）\",\n" +
                    "            \"originalPrice\": 645,\n" +
                    "            \"stock\": 255,\n" +
                    "            \"unit\": \"袋\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
            // This local Message shadows the field; it only carries the reply into mhandler, which
            // rebuilds the caller's message.
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            // The message is queued before the loop starts and is handled once Looper.loop() runs
            // below.
            mhandler.sendMessage(message);
        }
        // Blocks this thread until handleMessage calls quit, after which run() returns and the
        // thread ends.
        Looper.loop();
    }

    // Json解析
    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new LimitedBean();
            // The TypeToken gives Gson the full bean type so the nested data list is deserialized
            // along with code and message.
            Type listType = new TypeToken<LimitedBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // Only code 200 counts as success; any other code forwards the server's message with
            // what 1 and no obj.
            if (flag == 200) {
                message.what = 2;
                message.obj = info.getData();
            } else {
                message.what = 1;
            }
        } catch (Exception e) {
            // Any exception, including a missing field read on a null parse result, maps to what 3
            // with a fixed message.
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        // The bundle gets "msg" in all three outcomes; on success it carries the server's message
        // text.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
