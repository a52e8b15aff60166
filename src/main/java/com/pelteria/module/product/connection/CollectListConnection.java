/*
 * Fetches the collect list on its own background thread and reports one result to the caller's
 * handler. run prepares a Looper for this thread and builds mhandler on it. It then either issues
 * a GET through OkHttpHelper with mhandler as the reply target or, when General.IsContectNet is
 * false, posts built-in sample JSON to mhandler as what 2. mhandler forwards failures directly and
 * passes response text to process, which parses it with Gson into a CollectBean. The reply reuses
 * the message and bundle fields: what 2 carries the bean in obj, what 1 marks a failure or a
 * non-200 code, what 3 marks a parse error, and text always goes under key msg.
 */
package com.pelteria.module.product.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.product.bean.collect.CollectBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class CollectListConnection extends Thread{
    Handler handler;
    Message message;
    Bundle bundle;
    private CollectBean info;
    private String data;
    private String tag;
    private String action;
    private int flag;
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;

    public CollectListConnection(Handler handler, String data, String tag, String action) {
        this.handler = handler;
        this.data = data;
        this.tag = tag;
        this.action = action;

    }

    @Override
    public void run() {
        // This must come before mhandler is built, because a Handler created with no Looper
        // argument binds to the current thread's Looper.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                // A what 1 reply is forwarded as a what 1 result with the received text, or with a
                // fixed connection-failure text when Validate.noNull rejects it; what 2 text is
                // parsed by process.
                switch (msg.what) {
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
                    case 2:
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
        if (General.IsContectNet) {
            Logger.e(tag, "path=" + General.path_home + action + "?data=" + data);
            // The query is appended raw after a question mark; for example, action list and data
            // page=1 give General.path_home followed by list?page=1.
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        } else {
            // 离线时使用本地示例数据
            _rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": [ { \"id\": \"e06edf0b-5abb-4ea3-ade7-969969628be4\", \"memberId\": 142, \"memberNickname\": \"\", \"memberIcon\": \"\", \"productId\": 189, \"productName\": \"野蛮生长小瓶装白酒108ml*2瓶\", \"productPic\": \"http://img.shop.example/profile/upload/2019/05/31/a9fb635a029ee68f4da5b41231e49698.jpg\", \"productSubTitle\": \"给创业者的一款浓香好酒\", \"productPrice\": \"19.9\" }, { \"id\": \"32219480-fee0-440d-98a2-248fb7a92850\", \"memberId\": 142, \"memberNickname\": \"\", \"memberIcon\": \"\", \"productId\": 190, \"productName\": \"湖南湘西花垣县十八洞果干大礼盒\", \"productPic\": \"http://img.shop.example/profile/upload/2019/05/31/b069dab6ac1b96d3b944a99af61cf07c.jpg\", \"productSubTitle\": \"猕猴桃干100g*2 黄桃干108g*2 芒果干108g*2 贡枣180g*2\", \"productPrice\": \"66\" } ] }";
            // This local Message is separate from the message field that later carries the reply
            // to the caller.
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);
        }
        // Blocks here dispatching mhandler's messages until the handler quits the Looper, after
        // which the thread ends.
        Looper.loop();
    }

    public void process (String _rev){
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new CollectBean();
            Type listType = new TypeToken<CollectBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // For example, a body with code 200 becomes a what 2 reply holding the whole
            // CollectBean, while code 500 becomes what 1 with the server's message as its text.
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
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
