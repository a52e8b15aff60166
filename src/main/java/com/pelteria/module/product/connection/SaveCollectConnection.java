/*
 * Saves or deletes a product collection entry on a worker thread and reports the outcome to the
 * caller's Handler. run() prepares a Looper and builds mhandler on this thread. It then posts
 * either a FormBody (type "delete") or a JSON string through OkHttpHelper, or, when
 * General.IsContectNet is false, feeds a built-in reply to mhandler. handleMessage forwards a
 * failure text or calls process, which parses a Bean and fills the message and bundle fields
 * created in run(). The caller gets what 1 on failure, 2 with a fixed confirmation text on code
 * 200, and 3 when parsing throws.
 */
package com.pelteria.module.product.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.Bean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class SaveCollectConnection extends Thread {

    /******************************************************************
     设置页面主 Message 消息发送至主UI线程
     ******************************************************************/
    Handler handler;
    /******************************************************************
     若获得了返回值 返回的消息msg Handler消息
     ******************************************************************/
    private Handler mhandler=null;
    private int flag;
    private String msg=null;
    private String _rev=null;
    /*******************************************
     返回消息类型 BEAN
     ******************************************/
    private Bean info;
    /*******************************************
     需要向服务器端POST的数据
     ******************************************/
    private String json,tag,action;
    /**
     * Form fields, used only when type is "delete"; json is posted otherwise.
     */
    private FormBody body;
    /**
     * Selects both the request encoding in run() and the success text in process. Only the exact
     * string "delete" matches, and a null type falls to the other branch without throwing, since
     * equals is called on the literal.
     */
    private String type;
    Message message;
    Bundle bundle;
    /********************************************
     * 为了连接服务器 而用的
     *******************************************
     * @param handler
     * @param json
     * @param tag
     * @param action
     */
    public SaveCollectConnection(Handler handler, String json, FormBody body, String tag, String action, String type){
        this.handler=handler;
        this.body=body;
        this.json=json;
        this.tag=tag;
        this.action=action;
        this.type=type;
    }

    public void run() {
        /*****************************
         创建用来存储消息的Message
         ****************************/
        Looper.prepare();
        message=new Message();
        bundle=new Bundle();
        /*****************************************
         处理网络请求返回的消息
         ****************************************/
        mhandler = new Handler() {

            // Runs on this worker thread because mhandler was built after Looper.prepare(), so the
            // reply is parsed off the UI thread.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what)
                {
                    // what 1 from the helper is treated as a failure: its object text goes to the
                    // caller as the message.
                    case 1:
                        _rev=msg.obj.toString();
                        message.what=1;
                        if(Validate.noNull(msg.obj + "")){
                            _rev=msg.obj.toString();
                            bundle.putString("msg", _rev);
                        }else{
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        // Concatenating with "" turns a null obj into the text "null" rather than
                        // throwing; when Validate.noNull rejects it, the caller gets what 1 with a
                        // fixed error text.
                        if(Validate.noNull(msg.obj + "")){
                            _rev=msg.obj.toString();
                            process(_rev);
                        }else{
                            message.what=1;
                            bundle.putString("msg", "服务器传参异常！");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        break;
                }
            }
        };

        if(General.IsContectNet)
        {
            //删除时以表单提交 否则以json提交
            if("delete".equals(type))
            {
                // path_home and action are passed separately here, and the form body carries the
                // fields.
                OkHttpHelper.getInstance().postConn(General.path_home,action,body,mhandler,"String");
            }
            else
            {
                Logger.e(tag, "path="+General.path_home+action+"?productCollection="+json);
                // JSON path: the string is handed to postConn together with tag.
                OkHttpHelper.getInstance().postConn(General.path_home,action,json,mhandler,"String",tag);
            }
        }
        else
        {
            // Built-in code-200 reply with data 1 that takes the same path as a server response.
            _rev="{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": 1\n" +
                    "}";
            // Local Message, separate from the field message, so the shared reply stays unsent
            // until handleMessage fills it.
            Message message=new Message();
            message.what=2;
            message.obj=_rev;
            mhandler.sendMessage(message);
        }
        // Blocks until handleMessage quits the looper; the thread then ends.
        Looper.loop();
    }
    /**************************************
     json解析
     *****************************************
     * @param _rev
     */
    public void process(String _rev)
    {
        // Code 200 gives what 2, and any other code gives what 1 with the server's message. Any
        // exception, including a null parse result being dereferenced, gives what 3 with a fixed
        // parse-error text.
        Logger.e(tag,"_rev=="+_rev);
        try
        {
            info=new Bean();
            Type listType = new TypeToken<Bean>(){}.getType();
            Gson gson = new Gson();
            info =gson.fromJson(_rev, listType);
            flag= info.getCode();
            msg=info.getMessage();
            if (flag==200)
            {
                message.what=2;
                // The success object is a fixed confirmation text chosen by type, not data from
                // the reply.
                if("delete".equals(type))message.obj="取消成功";
                else message.obj="添加成功";
            }
            else
            {
                message.what=1;
            }
        }
        catch(Exception e)
        {
            message.what=3;
            msg="json解析异常！";
            e.printStackTrace();
        }
        // Every path reaches here, so process sends exactly one message to the caller.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
