/*
 * Runs one order request, either an order list or a single order's detail, on a worker thread of
 * its own and reports the result to the caller's handler. run prepares a looper and builds an
 * inner handler on it. It then either passes that handler to OkHttpHelper with the URL, or, when
 * General.IsContectNet is false, posts a canned JSON reply to it itself. Looper.loop keeps the
 * thread alive until the first reply quits it. process chooses the bean type from the type field,
 * parses the reply with Gson and fills the shared message: what 2 with the bean as obj, what 1 on
 * a non-200 code, what 3 on a parse error, always with text under "msg".
 */
package com.pelteria.module.order.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.order.bean.order.OrderBean;
import com.pelteria.module.order.bean.order.OrderDetailBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class OrderConnection extends Thread
{
    /**
     * Owned by the caller; every result of this thread is posted here, at most once per run.
     */
    Handler				handler; // 用于给主程序页面发送消息
    /**
     * Allocated in run before any reply can arrive. The inner handler and process both write into
     * it, so they must never both send it. The looper quitting after the first reply keeps that
     * true.
     */
    Message				message;
    Bundle				bundle;
    
    /**
     * Bound to this thread's looper once run has called Looper.prepare; it is the only receiver of
     * the network or canned reply.
     */
    private Handler		mhandler		= null;
    private String		msg				= null;
    private String		_rev			= null;
    private String		data, tag, action;
    /**
     * Only the exact value "detail" selects OrderDetailBean in process. Any other value, including
     * null, parses the reply as an OrderBean.
     */
    private String		type;
    /**
     * Kept as an int because both beans' getCode results are compared with 200 numerically, not as
     * text.
     */
    private int			flag;
    private OrderBean	info;
    private OrderDetailBean	detailinfo;

    /**
     * data is appended after "?" without encoding, so callers must pass a ready query string.
     * action is the path appended to General.path_home, and tag labels log lines.
     */
    public OrderConnection(Handler handler, String data, String tag, String action, String type)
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
        // Must come before the Handler below is created, since a Handler built without a looper
        // argument attaches to the current thread's looper and fails when none exists.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        
        mhandler = new Handler()
        {
            
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Quitting before the switch means any reply ends the thread, including one whose
                // what is neither 1 nor 2; such a reply sends nothing to the caller.
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                switch (msg.what)
                {
                    // A what 1 reply is passed on as a what 1 result. Its own text becomes "msg"
                    // when Validate.noNull accepts it; otherwise the fixed connection-failure text
                    // is used.
                    case 1:
                        OrderConnection.this._rev = msg.obj.toString();
                        message.what = 1;
                        if (Validate.noNull("" + msg.obj))
                        {
                        	OrderConnection.this._rev = msg.obj.toString();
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
                        // "" + msg.obj yields the text "null" for a null obj instead of throwing,
                        // so the check always gets a string.
                        if (Validate.noNull("" + msg.obj))
                        {
                        	Logger.i(tag, "handleMessage: "+OrderConnection.this._rev);
                        	OrderConnection.this._rev = msg.obj.toString();
                            // process does the parsing and sends the result; this branch sends
                            // nothing itself on success.
                            process(_rev);
                        }
                        else
                        {
                            // An empty reply is reported as what 1 with a fixed server-parameter
                            // message, so process never sees it.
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
            // Handing mhandler to OkHttpHelper routes the reply back onto this thread's looper,
            // where handleMessage runs before Looper.loop returns.
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
            
        }
        else
        {
        	_rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": [ { \"id\": 1512, \"memberId\": 142, \"orderSn\": \"201907180000000001\", \"createTime\": 1563416791000, \"memberUsername\": \"测试用户\", \"totalAmount\": 0.01, \"payAmount\": 0.01, \"freightAmount\": 0, \"promotionAmount\": 0, \"integrationAmount\": 0, \"couponAmount\": 0, \"discountAmount\": 0, \"payType\": 1, \"sourceType\": 0, \"status\": 1, \"orderType\": 0, \"deliveryNo\": \"\", \"integration\": 0, \"growth\": 0, \"promotionInfo\": \"无优惠\", \"receiverName\": \"李四\", \"receiverPhone\": \"13800000002\", \"receiverPostCode\": \"264400\", \"receiverProvince\": \"山东省\", \"receiverCity\": \"威海\", \"receiverRegion\": \"文登区\", \"receiverDetailAddress\": \"示例路2号楼2单元202\", \"confirmStatus\": 0, \"deleteStatus\": 0, \"paymentTime\": 1563416819000, \"orderItem\": { \"orderItems\": [ { \"id\": 1258, \"orderId\": 1512, \"orderSn\": \"201907180000000001\", \"productId\": 275, \"productPic\": \"http://admin.shop.example/profile/upload/2019/06/18/33841922684b2055ac8888ed8c33c52c.jpg\", \"productName\": \"测试商品（勿拍）\", \"productBrand\": \"1\", \"productSn\": \"1\", \"productPrice\": 0.01, \"productQuantity\": 1, \"productSkuId\": 1214, \"productSkuCode\": \"2\", \"productCategoryId\": 91, \"promotionName\": \"无优惠\", \"promotionAmount\": 0, \"couponAmount\": 0, \"realAmount\": 0.01, \"giftIntegration\": 0, \"giftGrowth\": 0, \"productAttr\": \"[{\\\"key\\\":\\\"大小\\\",\\\"value\\\":\\\"50-100克\\\"},{\\\"key\\\":\\\"重量\\\",\\\"value\\\":\\\"五斤装\\\"}]\" } ] }, \"orderItemQuantity\": 1, \"address\": \"山东省威海文登区示例路2号楼2单元202\" }, { \"id\": 1511, \"memberId\": 142, \"orderSn\": \"201907180000000001\", \"createTime\": 1563416790000, \"memberUsername\": \"测试用户\", \"totalAmount\": 0.01, \"payAmount\": 0.01, \"freightAmount\": 0, \"promotionAmount\": 0, \"integrationAmount\": 0, \"couponAmount\": 0, \"discountAmount\": 0, \"payType\": 1, \"sourceType\": 0, \"status\": 1, \"orderType\": 0, \"deliveryNo\": \"\", \"integration\": 0, \"growth\": 0, \"promotionInfo\": \"无优惠\", \"receiverName\": \"李四\", \"receiverPhone\": \"13800000002\", \"receiverPostCode\": \"264400\", \"receiverProvince\": \"山东省\", \"receiverCity\": \"威海\", \"receiverRegion\": \"文登区\", \"receiverDetailAddress\": \"示例路2号楼2单元202\", \"confirmStatus\": 0, \"deleteStatus\": 0, \"paymentTime\": 1563416819000, \"orderItem\": { \"orderItems\": [ { \"id\": 1257, \"orderId\": 1511, \"orderSn\": \"201907180000000001\", \"productId\": 269, \"productPic\": \"http://admin.shop.example/profile/upload/2019/06/10/c7b41b4f1e7d907478b1cb6e35a6de73.jpg\", \"productName\": \"测试商品\", \"productBrand\": \"1\", \"productSn\": \"1\", \"productPrice\": 0.01, \"productQuantity\": 1, \"productSkuId\": 1187, \"productSkuCode\": \"1\", \"productCategoryId\": 91, \"promotionName\": \"无优惠\", \"promotionAmount\": 0, \"couponAmount\": 0, \"realAmount\": 0.01, \"giftIntegration\": 0, \"giftGrowth\": 0, \"productAttr\": \"[{\\\"key\\\":\\\"数量\\\",\\\"value\\\":\\\"1袋\\\"},{\\\"key\\\":\\\"规格\\\",\\\"value\\\":\\\"5斤\\\"}]\" } ] }, \"orderItemQuantity\": 1, \"address\": \"山东省威海文登区示例路2号楼2单元202\" }, { \"id\": 1510, \"memberId\": 142, \"orderSn\": \"201907170000000033\", \"createTime\": 1563356051000, \"memberUsername\": \"测试用户\", \"totalAmount\": 0.01, \"payAmount\": 0.01, \"freightAmount\": 0, \"promotionAmount\": 0, \"integrationAmount\": 0, \"couponAmount\": 0, \"discountAmount\": 0, \"payType\": 1, \"sourceType\": 0, \"status\": 1, \"orderType\": 0, \"deliveryNo\": \"\", \"integration\": 0, \"growth\": 0, \"promotionInfo\": \"无优惠\", \"receiverName\": \"张三\", \"receiverPhone\": \"13800000003\", \"receiverPostCode\": \"246658\", \"receiverProvince\": \"山东省\", \"receiverCity\": \"济南市\", \"receiverRegion\": \"历下区\", \"receiverDetailAddress\": \"示例广场3号楼3层\", \"confirmStatus\": 0, \"deleteStatus\": 0, \"paymentTime\": 1563356060000, \"orderItem\": { \"orderItems\": [ { \"id\": 1256, \"orderId\": 1510, \"orderSn\": \"201907170000000033\", \"productId\": 269, \"productPic\": \"http://admin.shop.example/profile/upload/2019/06/10/c7b41b4f1e7d907478b1cb6e35a6de73.jpg\", \"productName\": \"测试商品\", \"productBrand\": \"1\", \"productSn\": \"1\", \"productPrice\": 0.01, \"productQuantity\": 1, \"productSkuId\": 1187, \"productSkuCode\": \"1\", \"productCategoryId\": 91, \"promotionName\": \"无优惠\", \"promotionAmount\": 0, \"couponAmount\": 0, \"realAmount\": 0.01, \"giftIntegration\": 0, \"giftGrowth\": 0, \"productAttr\": \"[{\\\"key\\\":\\\"数量\\\",\\\"value\\\":\\\"1袋\\\"},{\\\"key\\\":\\\"规格\\\",\\\"value\\\":\\\"5斤\\\"}]\" } ] }, \"orderItemQuantity\": 1, \"address\": \"山东省济南市历下区示例广场3号楼3层\" }, { \"id\": 1509, \"memberId\": 142, \"orderSn\": \"201907170000000031\", \"createTime\": 1563354879000, \"memberUsername\": \"测试用户\", \"totalAmount\": 0.01, \"payAmount\": 0.01, \"freightAmount\": 0, \"promotionAmount\": 0, \"integrationAmount\": 0, \"couponAmount\": 0, \"discountAmount\": 0, \"payType\": 1, \"sourceType\": 0, \"status\": 4, \"orderType\": 0, \"deliveryNo\": \"\", \"integration\": 0, \"growth\": 0, \"promotionInfo\": \"无优惠\", \"receiverName\": \"张三\", \"receiverPhone\": \"13800000003\", \"receiverPostCode\": \"246658\", \"receiverProvince\": \"山东省\", \"receiverCity\": \"济南市\", \"receiverRegion\": \"历下区\", \"receiverDetailAddress\": \"示例广场3号楼3层\", \"confirmStatus\": 0, \"deleteStatus\": 0, \"orderItem\": { \"orderItems\": [ { \"id\": 1255, \"orderId\": 1509, \"orderSn\": \"201907170000000031\", \"productId\": 275, \"productPic\": \"http://admin.shop.example/profile/upload/2019/06/18/33841922684b2055ac8888ed8c33c52c.jpg\", \"productName\": \"测试商品（勿拍）\", \"productBrand\": \"1\", \"productSn\": \"1\", \"productPrice\": 0.01, \"productQuantity\": 1, \"productSkuId\": 1214, \"productSkuCode\": \"2\", \"productCategoryId\": 91, \"promotionName\": \"无优惠\", \"promotionAmount\": 0, \"couponAmount\": 0, \"realAmount\": 0.01, \"giftIntegration\": 0, \"giftGrowth\": 0, \"productAttr\": \"[{\\\"key\\\":\\\"大小\\\",\\\"value\\\":\\\"50-100克\\\"},{\\\"key\\\":\\\"重量\\\",\\\"value\\\":\\\"五斤装\\\"}]\" } ] }, \"orderItemQuantity\": 1, \"address\": \"山东省济南市历下区示例广场3号楼3层\" } ] }";
        	// 本地调试使用  发送消息
            Message resultMessage = new Message();
            // what 2 makes the canned reply follow the same parse path as a real server reply. The
            // parse then depends on type, exactly as it would online.
            resultMessage.what = 2;
            resultMessage.obj = _rev;
            mhandler.sendMessage(resultMessage);
        }
        // Blocks until handleMessage calls quit. Because the looper exits after one reply, process
        // runs at most once per thread, and the thread ends afterwards.
        Looper.loop();
    }
    
    /**
     * Parses _rev and sends exactly one message to the caller. For example, with type "detail" and
     * a reply whose getCode is 200, the caller gets what 2 with an OrderDetailBean as obj. With a
     * code of 500 it gets what 1 and the server's message. Malformed JSON gives what 3.
     */
    public void process(String _rev)
    {
        //解析json
        Logger.e(tag, "_rev==" + _rev);
        try
        {
        	//请求订单详情
        	if ("detail".equals(type))
        	{
        		detailinfo = new OrderDetailBean();
        		Type listType = new TypeToken<OrderDetailBean>()
        		{
        		}.getType();
        		Gson gson = new Gson();
        		// The TypeToken gives Gson the target class; for a non-generic bean this matches
        		// passing OrderDetailBean.class.
        		detailinfo = gson.fromJson(_rev, listType);
        		
        		flag = detailinfo.getCode();
        		msg = detailinfo.getMessage();
        		// Any code other than 200 is a failure. msg was already set from getMessage, so
        		// the caller sees the server's own text with what 1.
        		if (flag == 200)
        		{
        			message.what = 2;
        			message.obj = detailinfo;
        		}
        		else
        		{
        			message.what = 1;
        		}
			}
        	else
        	{
        		info = new OrderBean();
        		Type listType = new TypeToken<OrderBean>()
        		{}.getType();
        		Gson gson = new Gson();
        		// The list branch mirrors the detail branch; only the bean class and the object
        		// placed in obj differ.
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
        			message.what = 1;
        		}
        	}
        }
        catch (Exception e)
        {
            // Any exception in either branch lands here, including a NullPointerException when
            // Gson returns a null bean, for example for an empty string. msg is overwritten with a
            // fixed text, so the server message is not reported.
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        // Runs on every path through process, so the caller always gets one message carrying a
        // "msg" entry. msg can be null if the bean's getMessage returned null.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
