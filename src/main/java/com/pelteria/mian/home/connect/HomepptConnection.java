/*
 * Runs a home-page request on its own thread and reports the outcome to the caller's Handler.
 * run() prepares a Looper and creates a reply Handler bound to it. It then either starts a request
 * through OkHttpHelper or, when General.IsContectNet is false, posts a built-in JSON string to
 * that Handler as a what-2 message. Looper.loop() blocks until one reply is handled. The caller
 * then receives what 1 (failure text), 2 (parsed Home_PPT) or 3 (JSON parse failure), each
 * carrying a "msg" string in the data Bundle.
 */
package com.pelteria.mian.home.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.home.bean.Home_PPT;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

/**
 * 用于连接服务器的类
 */
public class HomepptConnection extends Thread {
    /**
     * The caller's Handler; every outcome reaches it through handler.sendMessage.
     */
    Handler handler;
    /**
     * The single reply Message and its Bundle are created in run() and filled by either the what-1
     * branch or process(), so one reply is sent per thread.
     */
    Message message;
    Bundle bundle;
    /**
     * Bound to this thread's Looper; it is handed to OkHttpHelper and receives the raw response.
     */
    private Handler mhandler = null;
    private int flag;
    private Home_PPT info;//相关信息

    private String msg = null;
    private String _rev = null;
    private String tag;
    private String action;
    private String data;
    private final String TAG = "KTConnection";


    /**
     * tag is only the log tag, and data only appears in the logged path; action is appended to
     * General.path_home to form the request URL.
     */
    public HomepptConnection(Handler handler, String data, String tag, String action) {
        this.handler = handler;
        this.tag = tag;
        this.data = data;
        this.action = action;
    }

    public void run() {
        // Looper.prepare() must run before the no-argument Handler below, which binds to the
        // current thread's Looper and would otherwise have none.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();

        mhandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                // Incoming what 1 is forwarded as failure text, what 2 carries a body to parse,
                // and any other code is ignored.
                switch (msg.what) {
                    case 1:
                        _rev = msg.obj.toString();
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
                            _rev = msg.obj.toString();
                            // Parsing and the reply to the caller both happen in process(), still
                            // on this thread.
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

            // The response goes to mhandler on this thread, not straight to the caller.
            OkHttpHelper.getInstance().getConn(General.path_home + action, mhandler, "String");
        } else {
            // Without a connection this JSON is posted as a what-2 message, so it takes the same
            // parse path as a server body; it is queued before loop() starts and dispatched once
            // it does.
            _rev = "{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"操作成功\",\n" +
                    "    \"data\": {\n" +
                    "        \"advertiseList\": [\n" +
                    "            {\n" +
                    "                \"id\": 12,\n" +
                    "                \"name\": \"精选商品\",\n" +
                    "                \"type\": 1,\n" +
                    "                \"pic\": \"http://admin.shop.example/profile/upload/2019/06/10/748a005996fa1040b8cb7e58543bfd4b.jpg\",\n" +
                    "                \"status\": 1,\n" +
                    "                \"sort\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 13,\n" +
                    "                \"name\": \"精选商品1\",\n" +
                    "                \"type\": 1,\n" +
                    "                \"pic\": \"http://admin.shop.example/profile/upload/2019/06/10/407b6963f6d6538ff54201dedf1487fa.jpg\",\n" +
                    "                \"status\": 1,\n" +
                    "                \"sort\": 0\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    }\n" +
                    "}";
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);
        }
        // Blocks, dispatching messages until handleMessage quits the Looper; run() then returns
        // and the thread ends.
        Looper.loop();
    }


    /**
     * 解析Json串
     */
    public void process(String _rev) {

        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new Home_PPT();
            Type listType = new TypeToken<Home_PPT>() {
            }.getType();
            Gson gson = new Gson();
            // If Gson yields null, as it does for empty input, info.getCode() throws and the catch
            // below turns it into a what-3 reply.
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // Only code 200 counts as success: {"code":200,...} gives what 2 with the whole
            // Home_PPT as obj, while code 500 gives what 1 with the server's message.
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
        // msg is the server's message for what 1 or 2 and the fixed parse-error text for what 3.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
