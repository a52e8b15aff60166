/*
 * Fetches help contact entries on a worker thread and reports the result to the caller's Handler.
 * run() prepares a Looper and builds mhandler on this thread. It then either sends a GET through
 * OkHttpHelper or, when General.IsContectNet is false, posts a built-in JSON reply to mhandler
 * itself. Both replies reach handleMessage, which either forwards a failure text or calls process
 * to parse a HelpBean. The message and bundle fields are created in run() and filled later, so
 * process must only run after run() has started, as it does from the handler. The caller gets what
 * 1 for a failure text, 2 with the bean's data on code 200, and 3 when parsing throws.
 */
package com.pelteria.module.product.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.product.bean.goods.HelpBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class HelpPeopleConnection extends Thread {

    /******************************************************************
     设置页面主 Message 消息发送至主UI线程
     ******************************************************************/
    Handler handler;
    /******************************************************************
     若获得了返回值 返回的消息msg Handler消息
     ******************************************************************/
    private Handler mhandler=null;
    /**
     * Status code from the parsed reply; only 200 counts as success.
     */
    private int flag;
    /**
     * Text for the bundle key "msg": the server's message, or a fixed parse-error text after an
     * exception.
     */
    private String msg=null;
    private String _rev=null;
    /*******************************************
     返回消息类型 BEAN
     ******************************************/
    private HelpBean info;
    /*******************************************
     需要向服务器端发送的数据
     ******************************************/
    private String data,tag,action;
    /**
     * The one reply Message and Bundle, made in run() and shared by handleMessage and process; at
     * most one is handled per instance because the looper quits on the first reply.
     */
    Message message;
    Bundle bundle;
    /********************************************
     * 为了连接服务器 而用的
     *******************************************
     * @param handler
     * @param data
     * @param action
     */
    public HelpPeopleConnection(Handler handler, String data, String tag, String action){
        // Only stores the arguments; nothing runs until start() executes run() on the new thread.
        this.handler=handler;
        this.data=data;
        this.tag=tag;
        this.action=action;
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

            // Runs on this worker thread, not the UI thread, because mhandler was built after
            // Looper.prepare() here, so process parses off the UI thread.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what)
                {
                    // what 1 from the helper is treated as a failure: its object text is sent on
                    // to the caller as the message, with what 1.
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
                    // what 2 carries raw reply text to parse; when Validate.noNull rejects it, the
                    // caller gets what 1 with a fixed error text instead.
                    case 2:
                        // Concatenating with "" turns a null obj into the text "null" rather than
                        // throwing.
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

        // Without the network flag, the built-in reply below takes the same handler path as a
        // server response.
        if(General.IsContectNet)
        {
            Logger.e(tag, "path="+General.path_home+action+"?"+data);
            // Example: action "x" and data "a=1" request General.path_home + "x?a=1"; mhandler is
            // passed so the reply is handled on this thread's looper.
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        }
        else
        {
            // JSON in the HelpBean shape, with code 200 and a two-entry data array, parsed exactly
            // like a server reply.
            _rev="{\n" +
                    "  \"code\": 200,\n" +
                    "  \"message\": \"操作成功\",\n" +
                    "  \"data\": [\n" +
                            "    {\n" +
                            "      \"dictCode\": 28,\n" +
                            "      \"dictLabel\": \"客服电话\",\n" +
                            "      \"dictValue\": \"1300000000\",\n" +
                            "      \"listClass\": \"default\",\n" +
                            "      \"isDefault\": \"Y\",\n" +
                            "      \"status\": \"0\"\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"dictCode\": 29,\n" +
                            "      \"dictLabel\": \"客服qq\",\n" +
                            "      \"dictValue\": \"1000000000\",\n" +
                            "      \"isDefault\": \"Y\",\n" +
                            "      \"status\": \"0\"\n" +
                            "    }\n" +
                    "  ]\n" +
                    "}";
            // A local Message, separate from the field of the same name, so the shared reply
            // Message stays unsent until handleMessage fills it.
            Message message=new Message();
            message.what=2;
            message.obj=_rev;
            mhandler.sendMessage(message);
        }

        // Blocks this thread until handleMessage quits the looper; run() then returns and the
        // thread ends.
        Looper.loop();
    }
    /**************************************
     json解析
     *****************************************
     * @param _rev
     */
    public void process(String _rev)
    {
        // Fills the shared message: code 200 gives what 2 with getData() as obj, and any other
        // code gives what 1 with the server message. Any exception, including a null parse result
        // being dereferenced, gives what 3.
        Logger.e(tag,"_rev=="+_rev);
        try
        {
            info=new HelpBean();
            // For a non-generic class this TypeToken yields the same Type as HelpBean.class.
            Type listType = new TypeToken<HelpBean>(){}.getType();
            Gson gson = new Gson();
            info =gson.fromJson(_rev, listType);
            flag= info.getCode();
            msg=info.getMessage();
            if (flag==200)
            {
                message.what=2;
                message.obj=info.getData();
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
