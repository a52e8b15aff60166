/*
 * Runs one login request on its own looper thread and reports the result to the caller's handler
 * as a single Message. run prepares a looper and creates mhandler on it. It then either posts the
 * form body through OkHttpHelper or, when General.IsContectNet is false, feeds a fixed JSON reply
 * straight to mhandler. mhandler stops the looper on its first message, so each thread handles
 * exactly one reply. A what of 2 carrying text is parsed by process into a LoginBean. The message
 * and bundle fields are shared by mhandler and process and are sent at most once, to handler.
 */
package com.pelteria.login.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.login.bean.LoginBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class LoginConnection extends Thread {
    /**
     * Receives the outcome: what 1 is a failure with text under bundle key "msg", 2 is success
     * with the LoginBean in obj, and 3 means the reply could not be parsed.
     */
    Handler handler = null;
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;
    private String tag;
    private String action;
    private int flag;
    private LoginBean info;
    private FormBody body;

    public LoginConnection(Handler handler, FormBody body, String tag, String action) {
        this.handler = handler;
        this.body = body;
        this.tag = tag;
        this.action = action;
    }

    /**
     * Created in run and filled by either mhandler or process; because only one reply is ever
     * handled, it is passed to sendMessage once and never reused afterwards.
     */
    Message message;
    Bundle bundle;

    public void run() {
        // Must run before the Handler is built, because the no-argument Handler binds to the
        // calling thread's looper, which is this one.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                // A message whose what is neither 1 nor 2 still stops the looper but sends nothing
                // to handler.
                switch (msg.what) {
                    case 1:
                        LoginConnection.this._rev = msg.obj + "";
                        LoginConnection.this.message.what = 1;
                        // msg.obj + "" turns a null obj into the text "null" rather than throwing.
                        if (Validate.noNull(msg.obj + "")) {
                            LoginConnection.this._rev = msg.obj.toString();
                            LoginConnection.this.bundle.putString("msg", LoginConnection.this._rev);
                        } else {
                            LoginConnection.this.bundle.putString("msg", "建立连接失败！");
                        }
                        LoginConnection.this.message.setData(LoginConnection.this.bundle);
                        LoginConnection.this.handler.sendMessage(LoginConnection.this.message);

                        break;
                    case 2:
                        if (Validate.noNull(msg.obj + "")) {
                            Logger.i(LoginConnection.this.tag, "handleMessage: " + LoginConnection.this._rev);
                            LoginConnection.this._rev = msg.obj.toString();
                            LoginConnection.this.process(LoginConnection.this._rev);
                        } else {
                            LoginConnection.this.message.what = 1;
                            LoginConnection.this.bundle.putString("msg", "服务器传参异常！");
                            LoginConnection.this.message.setData(LoginConnection.this.bundle);
                            LoginConnection.this.handler.sendMessage(LoginConnection.this.message);
                        }
                        break;
                }
            }
        };
        if (General.IsContectNet) {
            OkHttpHelper.getInstance().postConn(General.path_home, action, body, mhandler, "String");
        } else {
            _rev = "{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"登入成功\",\n" +
                    "    \"data\": \"UmsMember [Hash = 2062029389, id=142, memberLevelId=4, username=这是一个用户名, password=d4703f297aedf447c7dd85db46a3d075, nickname=null, phone=13000000000, status=1, createTime=Wed Jun 12 17:29:07 CST 2019, icon=http://admin.example/profile/upload/2019/05/15/83e788fc2cfa71742ab98e0285fe4014.jpg, gender=1, birthday=null, city=null, job=null, personalizedSignature=null, sourceType=null, integration=0, growth=0, luckeyCount=null, historyIntegration=null, serialVersionUID=1]\"\n" +
                    "}";
            // A local Message, separate from the shared field, so the field stays free for the one
            // reply sent to handler.
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);
        }
        // Blocks until mhandler calls quit; run then returns and the thread ends.
        Looper.loop();
    }

    /**
     * A TypeToken of a plain class yields the same Type as LoginBean.class. For example, the
     * offline reply has code 200, so handler gets what 2, obj set to the bean and "msg" set to its
     * message field.
     */
    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new LoginBean();
            Type listType = new TypeToken<LoginBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            // For blank input fromJson returns null, so getCode throws and the catch reports what
            // 3.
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
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
