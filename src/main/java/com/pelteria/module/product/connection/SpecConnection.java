/*
 * Loads a product's price and stock entries on a worker thread and reports them to the caller's
 * Handler. run() prepares a Looper and creates mhandler on this thread. It then sends a GET
 * through OkHttpHelper with data as the query string or, when General.IsContectNet is false, posts
 * a built-in JSON reply to mhandler. handleMessage either forwards a failure text or hands the
 * reply to process, which parses a SpecBean. The message and bundle fields created in run() carry
 * the result: what 1 for failure, 2 with the whole SpecBean on code 200, and 3 when parsing
 * throws.
 */
package com.pelteria.module.product.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.product.bean.spec.SpecBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class SpecConnection extends Thread {

    /******************************************************************
     设置页面主 Message 消息发送至主UI线程
     ******************************************************************/
    Handler handler;
    /******************************************************************
     若获得了返回值 返回的消息msg Handler消息
     ******************************************************************/
    private Handler mhandler=null;
    /**
     * Reply code from the parsed SpecBean; only 200 counts as success.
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
    private SpecBean info;
    /*******************************************
     需要向服务器端发送的数据
     ******************************************/
    private String data,tag,action;
    /**
     * Reply Message and Bundle, made once in run(); handleMessage and process fill and send them,
     * and at most one reply is handled per instance because the looper quits on the first.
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
    public SpecConnection(Handler handler, String data, String tag, String action){
        // Only stores the arguments; run() does the work once start() is called.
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
        // These must exist before any reply is handled, since both handleMessage and process write
        // into them.
        message=new Message();
        bundle=new Bundle();
        /*****************************************
         处理网络请求返回的消息
         ****************************************/
        mhandler = new Handler() {

            // Runs on this worker thread because mhandler was built after Looper.prepare(), so
            // process parses off the UI thread.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what)
                {
                    // what 1 from the helper is treated as a failure: its object text becomes the
                    // message, sent with what 1.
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
                    // what 2 carries reply text to parse; when Validate.noNull rejects it, the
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

        // Without the network flag, the built-in reply below goes through handleMessage and
        // process just like a server response.
        if(General.IsContectNet)
        {
            Logger.e(tag, "path="+General.path_home+action+"?"+data);
            // Example: action "spec" with data "a=1" requests General.path_home + "spec?a=1";
            // mhandler is passed so the reply is handled on this thread's looper.
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        }
        else
        {
            // Built-in reply in the SpecBean shape: code 200 and four entries sharing one
            // productId. Each pairs one of two sp1 values with one of two sp2 values and has its
            // own price.
            _rev="{ " +
                        "\"code\": 200, " +
                        "\"message\": \"操作成功\", " +
                        "\"data\": [ " +
                            "{ " +
                                "\"id\": 1178, " +
                                "\"productId\": 198, " +
                                "\"skuCode\": \"1\", " +
                                "\"price\": 119, " +
                                "\"stock\": 1000, " +
                                "\"lowStock\": 100, " +
                                "\"sp1\": \"24-26mm\", " +
                                "\"sp2\": \"1.5斤\", " +
                                "\"sp3\": \"\", " +
                                "\"sale\": 0, " +
                                "\"promotionPrice\": 0, " +
                                "\"lockStock\": -1 " +
                            "}, " +
                            "{ " +
                                "\"id\": 1179, " +
                                "\"productId\": 198, " +
                                "\"skuCode\": \"1\", " +
                                "\"price\": 198," +
                                " \"stock\": 1000, " +
                                "\"lowStock\": 100, " +
                                "\"sp1\": \"24-26mm\", " +
                                "\"sp2\": \"3斤\", " +
                                "\"sp3\": \"\", " +
                                "\"sale\": 0, " +
                                "\"promotionPrice\": 0," +
                                " \"lockStock\": 0" +
                            " }," +
                            " {" +
                                " \"id\": 1180," +
                                " \"productId\": 198," +
                                " \"skuCode\": \"1\"," +
                                " \"price\": 139," +
                                " \"stock\": 1000," +
                                " \"lowStock\": 100," +
                                " \"sp1\": \"26-28mm\"," +
                                " \"sp2\": \"1.5斤\"," +
                                " \"sp3\": \"\"," +
                                " \"sale\": 0," +
                                " \"promotionPrice\": 0," +
                                " \"lockStock\": 0 }," +
                            " { " +
                                "\"id\": 1181, " +
                                "\"productId\": 198, " +
                                "\"skuCode\": \"1\", " +
                                "\"price\": 228, " +
                                "\"stock\": 1000, " +
                                "\"lowStock\": 100, " +
                                "\"sp1\": \"26-28mm\", " +
                                "\"sp2\": \"3斤\", " +
                                "\"sp3\": \"\", " +
                                "\"sale\": 0, " +
                                "\"promotionPrice\": 0, " +
                                "\"lockStock\": 0 " +
                            "} " +
                    "] " +
                "}";
            // Local Message, separate from the field message, so the shared reply stays unsent
            // until handleMessage fills it.
            Message message=new Message();
            message.what=2;
            message.obj=_rev;
            // Queued before loop() starts, and handled once it runs.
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
        // Parses the reply and sends exactly one message to the caller from every path below.
        Logger.e(tag,"_rev=="+_rev);
        try
        {
            info=new SpecBean();
            // For a non-generic class this TypeToken yields the same Type as SpecBean.class.
            Type listType = new TypeToken<SpecBean>(){}.getType();
            Gson gson = new Gson();
            info =gson.fromJson(_rev, listType);
            flag= info.getCode();
            msg=info.getMessage();
            // Trace: the built-in reply has code 200, so the caller receives what 2 with the
            // SpecBean as obj and its message text in the bundle.
            if (flag==200)
            {
                message.what=2;
                // The whole bean is passed as obj, not only its data list, so the caller reads the
                // entries through it.
                message.obj=info;
            }
            else
            {
                // Non-200 code: what 1, with the server's message as the failure text.
                message.what=1;
            }
        }
        catch(Exception e)
        {
            // Any exception, including a null parse result being dereferenced, ends here, and the
            // server message is replaced by a fixed parse-error text.
            message.what=3;
            msg="json解析异常！";
            e.printStackTrace();
        }
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
