/*
 * Performs one sign-in request on a dedicated Looper thread and sends a single result Message,
 * with a "msg" string in its bundle, to the Handler passed in. With General.IsContectNet set,
 * OkHttpHelper fetches General.path_home + action + "?" + data and replies to mhandler. Without
 * it, an embedded JSON sample is posted to mhandler as if it had arrived. Failures with what 1 are
 * passed on directly, and what 2 bodies reach process. process parses them into Bean when type is
 * "sign" and SignBean otherwise, yielding what 2, 1 or 3 for success, non-200 code or parse error.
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
import com.pelteria.module.signin.bean.SignBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class SignInConnection extends Thread{
    private Handler mhandler = null;
    private String msg = null;
    /**
     * Reply text shared between the handler callback and process.
     */
    private String _rev = null;
    /**
     * Created inside run, so process depends on run having executed first. This single instance is
     * the one sent to the caller.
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
    private SignBean info;

    /**
     * data must already be in query-string form, since it follows "?" unchanged.
     */
    public SignInConnection(Handler handler, String data, String tag, String action,String type){
        this.handler=handler;
        this.data=data;
        this.tag=tag;
        this.action=action;
        this.type=type;
    }

    @Override
    public void run() {
        // Prepares this thread's Looper so that mhandler, built with the no-argument constructor,
        // receives OkHttpHelper's replies here.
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
                        // The empty-string concatenation keeps a null obj from throwing.
                        // Validate.noNull then chooses between the reply text and the fixed
                        // connection-failure message.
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
                        // Without a usable body nothing is parsed, and the caller gets what 1 with
                        // a fixed message.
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
            OkHttpHelper.getInstance().getConn(General.path_home+action+"?"+data, mhandler,"String");
        }else {
            // Sample sent with what 2 so offline runs go through process just like a real reply.
            _rev="{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": {\n" +
                    "    \"checkInNumber\": 6,\n" +
                    "    \"checklist\": [\n" +
                    "      {\n" +
                    "        \"id\": 18,\n" +
                    "        \"name\": \"签到获得积分3\",\n" +
                    "        \"intergration\": 3,\n" +
                    "        \"type\": 2,\n" +
                    "        \"createTime\": 1564650279000\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": 25,\n" +
                    "        \"name\": \"签到获得积分3\",\n" +
                    "        \"intergration\": 3,\n" +
                    "        \"type\": 2,\n" +
                    "        \"createTime\": 1564713606000\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": 31,\n" +
                    "        \"name\": \"签到获得积分3\",\n" +
                    "        \"intergration\": 3,\n" +
                    "        \"type\": 2,\n" +
                    "        \"createTime\": 1564967636000\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"sign\": true\n" +
                    "  }\n" +
                    "}";
            // Local variable separate from the message field, used only to hand the sample to
            // mhandler.
            Message message=new Message();
            message.what=2;
            message.obj=_rev;
            mhandler.sendMessage(message);
        }
        // Returns once mhandler quits the looper after handling its first message, ending the
        // thread.
        Looper.loop();
    }


    public void process(String _rev) {
        Logger.e(tag,"_rev=="+_rev);

        try {
            // null-safe comparison: only "sign" picks Bean, and every other type value, null
            // included, picks SignBean.
            if ("sign".equals(type)){
                beaninfo=new Bean();
                Type listType = new TypeToken<Bean>() {
                }.getType();
                Gson gson = new Gson();
                beaninfo = gson.fromJson(_rev, listType);
                flag = beaninfo.getCode();
                msg = beaninfo.getMessage();
                if (flag == 200) {
                    message.what=2;
                    message.obj=beaninfo.getData();
                } else {
                    message.what = 1;
                }
            }else {
                info=new SignBean();
                Type listType = new TypeToken<SignBean>() {
                }.getType();
                Gson gson = new Gson();
                info = gson.fromJson(_rev, listType);
                flag = info.getCode();
                msg = info.getMessage();
                if (flag == 200) {
                    message.what=2;
                    // The parsed data object goes in obj, and the caller must cast it according to
                    // type.
                    message.obj=info.getData();
                } else {
                    message.what = 1;
                }
            }
        } catch (Exception e) {
            // Catches everything thrown while parsing, such as a NullPointerException when
            // fromJson yields null and getCode is called on it.
            message.what=3;
            msg="json解析异常！";
            e.printStackTrace();
        }

        // The bundle's "msg" is the server's message or the parse-error text, and is sent for
        // every outcome of process.
        bundle.putString("msg",msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
