/*
 * Fetches order payment details with a GET request on its own thread and delivers the parsed
 * result to the caller's handler. run() prepares a Looper, creates mhandler on it, and then either
 * issues the request with mhandler as the reply target or queues a built-in JSON reply; the first
 * reply handled quits the loop. A failed request is forwarded as what 1. A body is parsed by
 * process() into a PayOrder_Bean and answered with what 2 when its code is 200, what 1 otherwise,
 * or what 3 when parsing throws.
 */
package com.pelteria.module.order.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.order.bean.pay.PayOrder_Bean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

public class PayOrderConnection extends Thread{
	/**
	 * The caller's handler, the only receiver of results.
	 */
	Handler handler;
	Message message;
	Bundle bundle;
	private String tag;
	private String action;
	/**
	 * A query string that is appended after "?" as it is, so the caller must pass it already
	 * encoded, for example "orderId=1474".
	 */
	private String data;
	private String _rev=null;
	private int flag;
	private PayOrder_Bean info;
	private Handler mhandler = null;
	private String msg=null;
	
	/**
	 * Only stores the arguments; the request starts when the thread is started.
	 */
	public PayOrderConnection(Handler handler,String data,String tag,String action) {
		this.handler = handler;
		this.data=data;
		this.tag=tag;
		this.action=action;
	}
	@Override
	public void run() {
		// Without this, creating the no-argument Handler below throws, since it binds to the
		// current thread's Looper.
		Looper.prepare();
		message = new Message();
		bundle = new Bundle();
		// Lives on this worker thread, so parsing in process() also runs off the caller's thread.
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				getLooper().quit(); // one reply per thread: loop() returns once it is handled
				// Only what 1 (failed request) and what 2 (body) produce a reply; other codes are
				// dropped.
				switch (msg.what) {
					case 1:
						_rev=msg.obj.toString();
						
						message.what = 1;
						if (Validate.noNull("" + msg.obj)) {
							_rev=msg.obj.toString();
							bundle.putString("msg", _rev);
						} else {
							bundle.putString("msg", "建立连接失败！");
						}
						message.setData(bundle);
						handler.sendMessage(message);
						break;
					case 2:
						// A rejected body is reported as a what 1 failure with a fixed text and is
						// not parsed.
						if (Validate.noNull("" + msg.obj)) {
							_rev=msg.obj.toString();
							process(_rev);
						} else {
							message.what = 1;
							bundle.putString("msg", "服务器传参异常！");
							message.setData(bundle);
							handler.sendMessage(message);
						}
				}
			}
		};
		if (General.IsContectNet) {
			Logger.e(tag, "path="+General.path_home+action+"?data="+data);
			// Example: with action "order/confirm" and data "id=5", the URL is path_home +
			// "order/confirm?id=5".
			OkHttpHelper.getInstance().getConn(General.path_home+action+"?"+data, mhandler,"String");
		}else{
			// offline sample response
			_rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": { \"cartPromotionItemList\": [ { \"id\": 2874, \"productId\": 131, \"productSkuId\": 1201, \"memberId\": 142, \"quantity\": 1, \"price\": 37, \"sp1\": \"2袋/件\", \"sp2\": \"500g袋\", \"sp3\": \"\", \"productPic\": \"http://img.shop.example/profile/upload/2019/05/15/00db3ccd5fdfc0ebe6b18e35d169576c.jpg\", \"productName\": \"鲁菜经典，齐鲁贡品，德州五香扒鸡500g袋\", \"productSubTitle\": \"精选原材奇香佐料 百年老汤传统工艺 山东德州鲁菜经典\", \"productSkuCode\": \"1\", \"memberNickname\": \"测试用户\", \"createDate\": 1562722669000, \"deleteStatus\": 0, \"productCategoryId\": 89, \"productBrand\": \"1\", \"productSn\": \"1\", \"productAttr\": \"[{\\\"key\\\":\\\"数量\\\",\\\"value\\\":\\\"2袋/件\\\"},{\\\"key\\\":\\\"重量\\\",\\\"value\\\":\\\"500g袋\\\"}]\", \"status\": \"1\", \"promotionMessage\": \"无优惠\", \"reduceAmount\": 0, \"realStock\": 1000, \"integration\": 0, \"growth\": 0 } ], \"memberReceiveAddressList\": [ { \"id\": 95, \"memberId\": 142, \"name\": \"张三\", \"phoneNumber\": \"13800000000\", \"defaultStatus\": 1, \"postCode\": \"250000\", \"province\": \"山东省\", \"city\": \"济南市\", \"region\": \"历下区\", \"detailAddress\": \"示例小区1号楼1单元101\" } ], \"couponHistoryDetailList\": [], \"integrationConsumeSetting\": { \"id\": 1, \"deductionPerAmount\": 100, \"maxPercentPerOrder\": 50, \"useUnit\": 100, \"couponStatus\": 1 }, \"memberIntegration\": 0, \"calcAmount\": { \"totalAmount\": 37, \"freightAmount\": 0, \"promotionAmount\": 0, \"payAmount\": 37 } } }";
			// Queued before loop() runs, so it reaches mhandler as an ordinary what 2 reply.
			Message resultMessage = new Message();
			resultMessage.what=2;
			resultMessage.obj=_rev;
			mhandler.sendMessage(resultMessage);
		}
		// Returns only after mhandler quits the Looper, ending the thread.
		Looper.loop();
	}
	
	
	 /**
	  * Fills the shared message and bundle and always sends exactly one message to handler,
	  * including after an exception.
	  */
	 public void process(String _rev) {
	     Logger.e(tag,"_rev==" + _rev);
	     try {
			info = new PayOrder_Bean();
			// 解析gson
			 java.lang.reflect.Type listType = new TypeToken<PayOrder_Bean>() {}.getType();
			 Gson gson = new Gson();
			 // Malformed JSON throws, and empty input yields null, which makes getCode() throw;
			 // both end in the catch as what 3.
			 info = gson.fromJson(_rev, listType);
			 flag=info.getCode();
			 msg=info.getMessage();
			// Only code 200 carries the bean as obj; any other code sends just the server message
			// with what 1.
			if(flag==200){
		    	message.what = 2;
		    	message.obj=info;
		    }else{
		    	message.what =1;
		    }
		  } catch (Exception e) {
			  message.what =3;
		      msg = "json解析异常！";
		      e.printStackTrace();
		  }
		    // msg comes from the bean or the catch and can be null if the reply has no message.
		    bundle.putString("msg", msg);
		    message.setData(bundle);
		    handler.sendMessage(message);
	 }
}
