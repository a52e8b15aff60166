/*
 * Fetches the group-buy product list off the main thread and hands one result back. run() prepares
 * a Looper on this thread, creates mhandler on it and starts the request. When
 * General.IsContectNet is false, it posts a built-in sample reply instead. It then blocks in
 * Looper.loop() until mhandler gets its first message and quits. process() parses the text into
 * AssembleBean and sends the shared message and bundle once to the caller's handler. Start it with
 * start(), not run(), or the loop blocks the calling thread.
 */
package com.pelteria.module.assemble.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.assemble.bean.AssembleBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

/**
 * 拼团商品列表。Runs one GET request on its own thread and reports to the caller's handler: what 1
 * with failure text under "msg", what 2 with the whole AssembleBean in obj, what 3 on a parse
 * failure.
 */
public class AssembleConnection extends Thread
{
    Handler				handler; // 用于给主程序页面发送消息
    /**
     * Created once per run and sent once; a Message already handed to a Handler cannot be sent
     * again.
     */
    Message				message;
    Bundle				bundle;

    private Handler		mhandler		= null;
    private String		msg				= null;
    private String		_rev			= null;
    private String		data, tag, action;
    private String		type;
    private int			flag;
    private AssembleBean	info;

    public AssembleConnection(Handler handler, String data, String tag, String action, String type)
    {
        super();
        this.handler = handler;
        this.data = data;
        this.tag = tag;
        this.action = action;
        this.type = type;
    }

    @Override
    public void run()
    {
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();

        // Built after Looper.prepare(), so it is bound to this thread's looper and its callbacks
        // run here, not on the main thread.
        mhandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what)
                {
                    case 1:
                        AssembleConnection.this._rev = msg.obj.toString();
                        message.what = 1;
                        if (Validate.noNull("" + msg.obj))
                        {
                            AssembleConnection.this._rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        }
                        else
                        {
                            // Used when the failure text is judged empty by Validate.noNull.
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        if (Validate.noNull("" + msg.obj))
                        {
                            AssembleConnection.this._rev = msg.obj.toString();
                            Logger.i(tag, "handleMessage: " + AssembleConnection.this._rev);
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
                    default:
                        break;
                }
            }
        };

        //联网
        if (General.IsContectNet)
        {
            // The URL is General.path_home, then action, then "?" and data unchanged. For example,
            // action "groupProduct" with data "a=1" gives path_home + "groupProduct?a=1".
            Logger.e(tag, "path=" + General.path_home + action + "?" + data);
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        }
        else
        {
            // 本地调试使用
            _rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": [ { \"productId\": \"269\", \"productName\": \"测试商品\", \"productPic\": \"\", \"groupPrice\": \"0.01\", \"productPrice\": \"0.02\", \"groupPurchase\": \"2\" } ] }";
            Message resultMessage = new Message();
            resultMessage.what = 2;
            resultMessage.obj = _rev;
            // Goes through the same what 2 path as a network reply, so offline runs exercise the
            // parsing too.
            mhandler.sendMessage(resultMessage);
        }
        Looper.loop();
    }

    public void process(String _rev)
    {
        //解析json
        Logger.e(tag, "_rev==" + _rev);
        try
        {
            // Replaced by the fromJson result below. If fromJson returns null, for example on
            // empty text, getCode throws and the catch reports what 3.
            info = new AssembleBean();
            Type listType = new TypeToken<AssembleBean>()
            {}.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);

            flag = info.getCode();
            msg = info.getMessage();
            if (flag == 200)
            {
                message.what = 2;
                message.obj = info;
            }
            else
            {
                // A non-200 code still sends the server's message text under "msg", with obj not
                // set.
                message.what = 1;
            }
        }
        catch (Exception e)
        {
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        // Runs on every path, so the caller always gets "msg": either the server's message or the
        // parse-failure text set for what 3.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
