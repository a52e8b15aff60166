/*
 * Runs one order request on a worker thread of its own and reports the result to the caller's
 * handler. run prepares a looper and builds an inner handler on it. It then either hands that
 * handler to OkHttpHelper with the request URL, or, when General.IsContectNet is false, posts a
 * canned JSON reply to it directly. Looper.loop blocks until the first reply quits the loop. A
 * what 2 reply goes to process, which parses it into a LogisticsBean. The shared message and
 * bundle carry the outcome back: what 2 with the bean as obj, what 1 on failure, what 3 on a parse
 * error, and text under "msg".
 */
package com.pelteria.module.order.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.order.bean.order.LogisticsBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class LogisticsConnection extends Thread
{
    Handler				handler; // 用于给主程序页面发送消息
    /**
     * Created once in run and then filled by either the inner handler or process, so each run
     * sends at most one result to the caller.
     */
    Message				message;
    Bundle				bundle;
    
    private Handler		mhandler		= null;
    private String		msg				= null;
    private String		_rev			= null;
    private String		data, tag, action;
    private String		flag;
    private LogisticsBean	info;

    /**
     * data is appended after "?" unchanged, so it must already be a query string; action is
     * appended to General.path_home to form the request path.
     */
    public LogisticsConnection(Handler handler, String data, String tag, String action)
    {
        super();
        this.handler = handler;
        this.data = data;
        this.tag = tag;
        this.action = action;
    }
    
    @Override
    public void run()
    {
        // Must run before the Handler below is built, because a Handler made without a looper
        // argument binds to the current thread's looper and fails if none is prepared.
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
                // A reply whose what is neither 1 nor 2 still ends the loop, because quit runs
                // first, but it sends nothing to the caller.
                switch (msg.what)
                {
                    // A what 1 reply forwards its own text as the message of a what 1 result when
                    // Validate.noNull accepts it; otherwise the fixed connection-failure text is
                    // sent instead.
                    case 1:
                        LogisticsConnection.this._rev = msg.obj.toString();
                        message.what = 1;
                        if (Validate.noNull("" + msg.obj))
                        {
                        	LogisticsConnection.this._rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        }
                        else
                        {
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        // "" + msg.obj turns a null obj into the text "null" rather than throwing,
                        // so Validate.noNull always receives a string.
                        if (Validate.noNull("" + msg.obj))
                        {
                        	LogisticsConnection.this._rev = msg.obj.toString();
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
            Logger.e(tag, "path=" + General.path_home + action + "?data=" + data);
            // mhandler is passed in so the reply is delivered to this thread's looper, which
            // handles it before Looper.loop returns.
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
            
        }
        else
        {
        	_rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": { \"cartPromotionItemList\": [ { \"id\": 2874, \"productId\": 131, \"productSkuId\": 1201, \"memberId\": 142, \"quantity\": 1, \"price\": 37, \"sp1\": \"2袋/件\", \"sp2\": \"500g袋\", \"sp3\": \"\", \"productPic\": \"http://admin.shop.example/profile/upload/2019/05/15/00db3ccd5fdfc0ebe6b18e35d169576c.jpg\", \"productName\": \"鲁菜经典，齐鲁贡品，德州五香扒鸡500g袋\", \"productSubTitle\": \"精选原材料奇香佐料 百年老汤传统工艺 山东德州鲁菜经典\", \"productSkuCode\": \"1\", \"memberNickname\": \"测试用户\", \"createDate\": 1562722669000, \"deleteStatus\": 0, \"productCategoryId\": 89, \"productBrand\": \"1\", \"productSn\": \"1\", \"productAttr\": \"[{\\\"key\\\":\\\"数量\\\",\\\"value\\\":\\\"2袋/件\\\"},{\\\"key\\\":\\\"重量\\\",\\\"value\\\":\\\"500g袋\\\"}]\", \"status\": \"1\", \"promotionMessage\": \"无优惠\", \"reduceAmount\": 0, \"realStock\": 1000, \"integration\": 0, \"growth\": 0 } ], \"memberReceiveAddressList\": [ { \"id\": 95, \"memberId\": 142, \"name\": \"张三\", \"phoneNumber\": \"13800000001\", \"defaultStatus\": 1, \"postCode\": \"250000\", \"province\": \"山东省\", \"city\": \"济南市\", \"region\": \"历下区\", \"detailAddress\": \"示例小区1号楼1单元101\" } ], \"couponHistoryDetailList\": [], \"integrationConsumeSetting\": { \"id\": 1, \"deductionPerAmount\": 100, \"maxPercentPerOrder\": 50, \"useUnit\": 100, \"couponStatus\": 1 }, \"memberIntegration\": 0, \"calcAmount\": { \"totalAmount\": 37, \"freightAmount\": 0, \"promotionAmount\": 0, \"payAmount\": 37 } } }";
        	// 本地调试使用  发送消息
            Message resultMessage = new Message();
            // Using what 2 sends the canned text down the same parse path as a real server reply.
            resultMessage.what = 2;
            resultMessage.obj = _rev;
            mhandler.sendMessage(resultMessage);
        }
        // Blocks this thread until handleMessage quits the looper, so the thread stays alive until
        // exactly one reply has been handled.
        Looper.loop();
    }
    
    public void process(String _rev)
    {
        //解析json
        Logger.e(tag, "_rev==" + _rev);
        try
        {
            info = new LogisticsBean();
            Type listType = new TypeToken<LogisticsBean>()
            {}.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            
            // flag is a String here, so only the exact text "200" counts as success; "200.0" or
            // null falls to what 1, with the server's reason as msg.
            flag = info.getResultcode();
            msg = info.getReason();
            if ("200".equals(flag))
            {
                message.what = 2;
                message.obj = info;
            }
            else
            {
                message.what = 1;
            }
        }
        catch (Exception e)
        {
            // Catches parse errors, and also a NullPointerException if Gson yields a null bean;
            // msg is replaced, so a what 3 result always carries text.
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
