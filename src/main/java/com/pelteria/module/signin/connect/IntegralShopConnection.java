/*
 * Runs a single request on its own Looper thread and reports the result to the caller's Handler as
 * one Message whose bundle holds a "msg" text. When General.IsContectNet is true, it issues a GET
 * through OkHttpHelper, which replies to the local mhandler. Otherwise it posts a built-in JSON
 * sample to that same handler. A reply with what 1 is forwarded as a failure, and a what 2 body
 * goes to process, which parses it with Gson into Bean or ShopBean depending on type. The caller
 * then receives what 2 for code 200, what 1 for any other code and what 3 when parsing throws.
 */
package com.pelteria.module.signin.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.Bean;
import com.pelteria.module.signin.bean.ShopBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class IntegralShopConnection extends Thread{
    private Handler mhandler = null;
    private String msg = null;
    /**
     * The raw reply text, written by the handler and then passed to process.
     */
    private String _rev = null;
    /**
     * message and bundle are created in run and then filled by either the handler or process, so
     * process works only after run has set them up. The same instance is what the caller's handler
     * receives.
     */
    Message message;
    Bundle bundle;
    private String data;
    private String tag;
    private String action;
    private int flag;
    Handler handler;
    private String type;
    private Bean beaninfo;
    private ShopBean info;

    /**
     * handler is the caller's and gets the final result. data is placed after "?" unchanged, so it
     * must already be a query string. type "bean" selects generic Bean parsing.
     */
    public IntegralShopConnection(Handler handler, String data, String tag, String action,String type){
        this.handler=handler;
        this.data=data;
        this.tag=tag;
        this.action=action;
        this.type=type;
    }

    @Override
    public void run() {
        // Needed before building mhandler, since the no-argument Handler constructor binds to the
        // current thread's Looper.
        Looper.prepare();
        message=new Message();
        bundle=new Bundle();
        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what)
                {
                    case 1:
                        // Concatenating with "" avoids calling toString on a null obj. The check
                        // then decides whether the reply text or a fixed failure message becomes
                        // "msg".
                        _rev=""+msg.obj;
                        message.what=1;
                        if (Validate.noNull(""+msg.obj)) {
                            _rev=msg.obj.toString();
                            bundle.putString("msg",_rev);
                        }else {
                            bundle.putString("msg","建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        // An empty body is reported to the caller as what 1 with a fixed message
                        // instead of being parsed.
                        if (Validate.noNull(""+msg.obj)) {
                            Logger.i(tag, "handleMessage: " + _rev);
                            _rev=msg.obj.toString();
                            process(_rev);
                        }else {
                            message.what=1;
                            bundle.putString("msg","服务器传参异常！");
                            message.setData(bundle);
                            handler.sendMessage(message);

                        }
                        break;
                }
            }
        };
        if (General.IsContectNet){
            Logger.e(tag,"path="+General.path_home+action+"?data="+data);
            // URL is General.path_home + action + "?" + data. The logged form adds "data=" but the
            // request itself does not.
            OkHttpHelper.getInstance().getConn(General.path_home+action+"?"+data, mhandler,"String");
        }else {
            // The offline sample is sent as what 2, so it follows exactly the same parsing path as
            // a network success.
            _rev="{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"操作成功\",\n" +
                    "    \"data\": {\n" +
                    "        \"integral\": 650,\n" +
                    "        \"couponlist\": [\n" +
                    "            {\n" +
                    "                \"id\": 18,\n" +
                    "                \"name\": \"全场优惠券\",\n" +
                    "                \"amount\": 3,\n" +
                    "                \"integral\": 300,\n" +
                    "                \"startTime\": 1564502400000,\n" +
                    "                \"endTime\": 1575388832000,\n" +
                    "                \"note\": \"测试优惠券1\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 25,\n" +
                    "                \"name\": \"全场优惠券\",\n" +
                    "                \"amount\": 5,\n" +
                    "                \"integral\": 500,\n" +
                    "                \"startTime\": 1564502400000,\n" +
                    "                \"endTime\": 1575388832000,\n" +
                    "                \"note\": \"测试优惠券2\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 27,\n" +
                    "                \"name\": \"全场优惠券\",\n" +
                    "                \"amount\": 10,\n" +
                    "                \"integral\": 1000,\n" +
                    "                \"startTime\": 1564502400000,\n" +
                    "                \"endTime\": 1575388832000,\n" +
                    "                \"note\": \"测试优惠券3\"\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    }\n" +
                    "}";
            // This local Message only carries the sample to mhandler, and the message field is
            // still what goes to the caller.
            Message message=new Message();
            message.what=2;
            message.obj=_rev;
            mhandler.sendMessage(message);
        }
        // Blocks until mhandler quits the looper on the first reply, after which run returns and
        // the thread ends. A Thread can be started only once, so each request needs a new
        // instance.
        Looper.loop();
    }


    public void process(String _rev) {
        Logger.e(tag,"_rev=="+_rev);

        try {
            // Only the exact string "bean" chooses Bean. Any other value, including null, parses
            // as ShopBean.
            if ("bean".equals(type)){
                beaninfo=new Bean();
                Type listType = new TypeToken<Bean>() {
                }.getType();
                Gson gson = new Gson();
                beaninfo = gson.fromJson(_rev, listType);
                flag = beaninfo.getCode();
                msg = beaninfo.getMessage();
                if (flag == 200) {
                    message.what=2;
                    // obj carries the parsed data object, whose type depends on type, for the
                    // caller to cast.
                    message.obj=beaninfo.getData();
                } else {
                    message.what = 1;
                }
            }else {
                info=new ShopBean();
                Type listType = new TypeToken<ShopBean>() {
                }.getType();
                Gson gson = new Gson();
                info = gson.fromJson(_rev, listType);
                flag = info.getCode();
                msg = info.getMessage();
                if (flag == 200) {
                    message.what=2;
                    message.obj=info.getData();
                } else {
                    message.what = 1;
                }
            }
        } catch (Exception e) {
            // Any failure lands here, including a NullPointerException when Gson returns null for
            // empty input and getCode is then called.
            message.what=3;
            msg="json解析异常！";
            e.printStackTrace();
        }


        // msg is the server's message for codes 200 and others, or the fixed parse-error text
        // after an exception.
        bundle.putString("msg",msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
