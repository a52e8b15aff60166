/*
 * Fetches a list of member records on a worker thread and hands the result to the caller's
 * Handler. run() prepares a Looper and binds a private Handler to it. It then either issues a GET
 * through OkHttpHelper with data as the query string or, if General.IsContectNet is false, posts a
 * built-in JSON string to that Handler as a what-2 message. The private Handler quits the Looper
 * and either forwards a failure or calls process(), which parses the body with Gson into
 * Birthday_Bean. The caller gets what 1, 2 or 3 with a "msg" string in the Bundle, and for what 2
 * the bean's data as obj.
 */
package com.pelteria.mian.mine.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.mine.bean.Birthday_Bean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

/**
 * 用于连接服务器的类
 */
public class BirthdayConnection extends Thread {
    /**
     * Receives the single result message; it is the only way results leave this thread.
     */
    Handler handler;
    /**
     * Shared between the private Handler and process(); both are created at the start of run(),
     * before anything can write to them.
     */
    Message message;
    Bundle bundle;
    /**
     * Created inside run() so it attaches to this thread's Looper, not the caller's.
     */
    private Handler mhandler = null;
    private int flag;
    private Birthday_Bean info;//相关信息

    private String msg = null;
    private String _rev = null;
    private String tag;
    private String action;
    private String data;


    /**
     * data is appended after "?" to form the query, so it must already be in query-string form
     * such as key=value pairs.
     */
    public BirthdayConnection(Handler handler, String data, String tag, String action) {
        this.handler = handler;
        this.data = data;
        this.tag = tag;
        this.action = action;
    }

    public void run() {
        // prepare() has to precede the Handler construction below; a no-argument Handler needs a
        // Looper on the current thread.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();

        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                // what 1 from the request helper is relayed as failure text; what 2 is a response
                // body; other codes are dropped.
                switch (msg.what) {
                    case 1:
                        // Concatenating with "" turns a null obj into the text "null" instead of
                        // throwing here.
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
                            // process() builds and sends the caller's reply itself.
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

            // For action "list" and data "id=1" the URL is General.path_home + "list?id=1".
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data
                    , mhandler, "String");
        } else {
            // Posted below as what 2 so offline runs go through process() exactly like a server
            // body; it sits in the queue until loop() starts.
            _rev = "{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"操作成功\",\n" +
                    "    \"data\": [\n" +
                    "        {\n" +
                    "            \"id\": 95,\n" +
                    "            \"memberId\": 142,\n" +
                    "            \"name\": \"张三\",\n" +
                    "            \"phoneNumber\": \"13800000000\",\n" +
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
                    "            \"phoneNumber\": \"13800000001\",\n" +
                    "            \"defaultStatus\": 1,\n" +
                    "            \"postCode\": \"\",\n" +
                    "            \"province\": \"山东省\",\n" +
                    "            \"city\": \"济南市\",\n" +
                    "            \"region\": \"历下区\",\n" +
                    "            \"detailAddress\": \"示例广场1号楼1层\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);
        }
        // Runs until handleMessage quits the Looper after its first message, which ends this
        // thread.
        Looper.loop();
    }


    /**
     * 解析Json串
     */
    public void process(String _rev) {

        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new Birthday_Bean();
            // Gson reads the target type from the TypeToken; here it is just Birthday_Bean.
            Type listType = new TypeToken<Birthday_Bean>() {
            }.getType();
            Gson gson = new Gson();
            // A null result from Gson makes getCode() throw, which is reported as what 3 by the
            // catch below.
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // With code 200 the caller gets what 2 and info.getData(), not the whole bean; any
            // other code gives what 1 and the server's message.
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
        // Every path through process() ends here, so the caller always gets exactly one message
        // with "msg" set.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
