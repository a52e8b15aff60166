/*
 * Fetches a group-buy detail or list on a private thread and sends one parsed reply to the
 * caller's Handler. run() prepares a Looper, creates mhandler on it, then starts the HTTP request
 * or posts a fixed reply, and blocks in loop() until mhandler quits it. mhandler sends failures to
 * the caller itself and passes a body to process(). process() parses the body with Gson, fills the
 * shared message and bundle, and sends them.
 */
package com.pelteria.module.assemble.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.assemble.bean.MyAssembleBean;
import com.pelteria.module.assemble.bean.MyAssembleList;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

/**
 * 我的拼团。Runs one GET request on its own thread and reports to the caller's handler: what 1
 * with failure text under "msg", what 2 with the parsed data in obj, what 3 on a parse failure.
 * type "detail" (groupDetails) gives a MyAssembleBean.MyAssemble_M, type "list" (groupList) a
 * List of MyAssembleList.MyAssembleList_M.
 */
public class MyAssembleConnection extends Thread
{
    private static final String tag = "MyAssembleConnection";
    Handler				handler; // 用于给主程序页面发送消息
    /**
     * The caller's reply, created in run(). mhandler and process() both fill it, and mhandler
     * quits the loop on its first message, so a run sends at most one reply.
     */
    Message				message;
    Bundle				bundle;

    /**
     * Bound to this thread's Looper. It receives the raw outcome (what 1 failure text, what 2
     * body) before anything reaches the caller.
     */
    private Handler		mhandler		= null;
    private String		msg				= null;
    /**
     * Raw response text. When offline it holds the fixed JSON instead.
     */
    private String		_rev			= null;
    private String		data, action;
    private String		type;
    /**
     * Server code read from the parsed bean. Only 200 counts as success.
     */
    private int			flag;
    private MyAssembleBean	detailinfo;
    private MyAssembleList	info;

    /**
     * data is appended unchanged after "?" in the URL, so it must already be a formatted query
     * string. type "detail" selects the detail bean; any other value, null included, selects the
     * list bean.
     */
    public MyAssembleConnection(Handler handler, String data, String action, String type)
    {
        super();
        this.handler = handler;
        this.data = data;
        this.action = action;
        this.type = type;
    }

    @Override
    public void run()
    {
        // Must run before the Handler below is created, because a Handler binds to the Looper of
        // the thread that constructs it.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();

        mhandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what)
                {
                    // Request failure: the text goes to the caller under "msg" with what 1, or a
                    // fixed connection-failure text when Validate.noNull rejects it.
                    case 1:
                        MyAssembleConnection.this._rev = msg.obj.toString();
                        message.what = 1;
                        if (Validate.noNull("" + msg.obj))
                        {
                            MyAssembleConnection.this._rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        }
                        else
                        {
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    // A body arrived, so process() parses it and sends the reply itself. Otherwise
                    // the caller gets what 1 with a fixed server-error text.
                    case 2:
                        if (Validate.noNull("" + msg.obj))
                        {
                            MyAssembleConnection.this._rev = msg.obj.toString();
                            Logger.i(tag, "handleMessage: " + MyAssembleConnection.this._rev);
                            process(_rev);
                        }
                        else
                        {
                            message.what = 1;
                            bundle.putString("msg", "服务器传参异常！");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        break;
                    // Any other what is dropped, and the loop has already quit, so the caller gets
                    // no reply.
                    default:
                        break;
                }
            }
        };

        //联网
        if (General.IsContectNet)
        {
            // With action "groupList" and data "a=1", the request goes to path_home +
            // "groupList?a=1".
            Logger.e(tag, "path=" + General.path_home + action + "?" + data);
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        }
        else
        {
            // 本地调试使用
            if ("detail".equals(type))
            {
                // Offline mode: a fixed reply chosen by type is posted as what 2, so it follows
                // the same parsing path as a real body.
                _rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": { \"pmsProduct\": { \"pic\": \"\", \"name\": \"测试商品\", \"subTitle\": \"测试商品\", \"albumPics\": \"\" }, \"member\": [ { \"id\": \"142\", \"icon\": \"\" } ], \"omsOrderGroup\": { \"groupPurchase\": 2, \"groupPeopleNum\": 1, \"state\": \"0\", \"endTime\": \"1563416791000\" } } }";
            }
            else
            {
                _rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": [ { \"id\": \"1512\", \"groupSn\": \"201907180000000001\", \"groupId\": \"1\", \"groupPurchase\": \"2\", \"orderGroupState\": \"1\", \"groupEndTime\": \"1563416791000\", \"payAmount\": \"0.01\", \"orderItem\": { \"orderItems\": [ { \"productPic\": \"\", \"productName\": \"测试商品\", \"productAttr\": \"\" } ] } } ] }";
            }
            // Sending before Looper.loop() is allowed: the message waits in the queue and is
            // handled once the loop starts.
            Message resultMessage = new Message();
            resultMessage.what = 2;
            resultMessage.obj = _rev;
            mhandler.sendMessage(resultMessage);
        }
        // Blocks until mhandler calls quit(); the thread ends right after.
        Looper.loop();
    }

    /**
     * Runs on this thread, called from mhandler. Code 200 gives what 2 with getData() in obj, any
     * other code gives what 1 with the server's message, and any exception gives what 3. Every
     * path then stores msg under "msg" and sends the message.
     */
    public void process(String _rev)
    {
        //解析json
        Logger.e(tag, "_rev==" + _rev);
        try
        {
            //拼团详情
            if ("detail".equals(type))
            {
                detailinfo = new MyAssembleBean();
                // TypeToken gives Gson the target type, here the bean class itself.
                Type listType = new TypeToken<MyAssembleBean>()
                {}.getType();
                Gson gson = new Gson();
                detailinfo = gson.fromJson(_rev, listType);

                // Example: the offline detail reply has code 200, so message.what becomes 2 and
                // obj holds its data object. A code of 500 would give what 1 with obj left unset.
                flag = detailinfo.getCode();
                msg = detailinfo.getMessage();
                if (flag == 200)
                {
                    message.what = 2;
                    message.obj = detailinfo.getData();
                }
                else
                {
                    message.what = 1;
                }
            }
            else
            {
                info = new MyAssembleList();
                Type listType = new TypeToken<MyAssembleList>()
                {}.getType();
                Gson gson = new Gson();
                // Same steps as the detail branch, but data is read as a list.
                info = gson.fromJson(_rev, listType);

                flag = info.getCode();
                msg = info.getMessage();
                if (flag == 200)
                {
                    message.what = 2;
                    message.obj = info.getData();
                }
                else
                {
                    message.what = 1;
                }
            }
        }
        catch (Exception e)
        {
            // Also catches exceptions thrown by the getters after parsing. msg is replaced, so the
            // caller sees the parse-failure text instead of a server message.
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        // Reached on every path, so the caller always finds "msg", even on success.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
