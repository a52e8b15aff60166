/*
 * Runs a product search on a worker thread and reports it to the caller's Handler. run() prepares
 * a Looper and builds mhandler here. For type "get" it sends a GET with data as the query string;
 * otherwise it posts the FormBody. When General.IsContectNet is false, a built-in reply is fed to
 * mhandler instead. handleMessage forwards a failure text or calls process, whose parser is chosen
 * by the same type: SearchBean for "get", Bean otherwise. Results go back through the message and
 * bundle fields created in run(). The caller gets what 1 for failure, 3 for a parse exception, and
 * 4 or 2 for success depending on type.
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
import com.pelteria.module.product.bean.search.SearchBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class SearchConnection extends Thread {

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
    /**
     * Holds the parsed reply only for type "get"; info holds it otherwise.
     */
    private SearchBean searchInfo;
    /*******************************************
     每次需要向服务器端发送的数据
     ******************************************/
    private String data,tag,action;
    Message message;
    private FormBody body;
    /**
     * Checked in both run() and process, so the request method and the parser always match; only
     * the exact text "get" selects GET.
     */
    private String type;
    Bundle bundle;
    /********************************************
     * 为了连接服务器 而用的
     *******************************************
     * @param handler
     * @param data
     * @param action
     */
    public SearchConnection(Handler handler, String data, FormBody body, String tag, String action, String type){
        this.handler=handler;
        this.body=body;
        this.data=data;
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

            // Runs on this worker thread because mhandler was created after Looper.prepare(), so
            // parsing happens off the UI thread.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what)
                {
                    // what 1 from the helper is treated as a failure: its object text is sent on
                    // as the message, with what 1.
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
            //get 方式查询 否则以表单 POST
            if("get".equals(type))
            {
                Logger.e(tag, "path="+General.path_home+action+"?data="+data);
                // Example: action "s" and data "k=v" request General.path_home + "s?k=v"; data is
                // appended as given, with no encoding here.
                OkHttpHelper.getInstance().getConn(General.path_home+action+"?"+data,mhandler,"String");
            }
            else
            {
                // POST path: body carries the fields and data is not used.
                OkHttpHelper.getInstance().postConn(General.path_home,action,body,mhandler,"String");
            }
        }
        else
        {
            // Built-in code-200 reply with data 1, handled like a server reply; with type "get" it
            // is parsed as a SearchBean.
            _rev="{\n" +
                            "  \"code\": 200,\n" +
                            "  \"message\": \"操作成功\",\n" +
                            "  \"data\": 1\n"+
                    "}";
            // Local Message, apart from the field message, which stays reserved for the caller's
            // reply.
            Message message=new Message();
            message.what=2;
            message.obj=_rev;
            mhandler.sendMessage(message);
        }

        // Blocks until handleMessage quits the looper, after which the thread ends.
        Looper.loop();
    }
    /**************************************
     json解析
     *****************************************
     * @param _rev
     */
    public void process(String _rev)
    {
        // Every path below ends in exactly one message to the caller.
        Logger.e(tag,"_rev=="+_rev);
        try
        {
            if("get".equals(type))
            {
                searchInfo=new SearchBean();
                Type listType = new TypeToken<SearchBean>(){}.getType();
                Gson gson = new Gson();
                searchInfo =gson.fromJson(_rev, listType);
                flag= searchInfo.getCode();
                msg= searchInfo.getMessage();
                if (flag==200)
                {
                    // Search success uses what 4, not 2, so the caller can tell the payloads
                    // apart: a SearchBean's data here versus the whole Bean in the POST branch.
                    message.what=4;
                    message.obj= searchInfo.getData();
                }
                else
                {
                    message.what=1;
                }
            }
            else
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
                    // The whole Bean is passed, not only its data.
                    message.obj=info;
                }
                else
                {
                    message.what=1;
                }
            }
        }
        catch(Exception e)
        {
            // Any exception in either branch, including a null parse result being dereferenced,
            // lands here, and msg is replaced by a fixed parse-error text.
            message.what=3;
            msg="json解析异常！";
            e.printStackTrace();
        }
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
