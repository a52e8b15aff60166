/*
 * Runs one payment-related POST on its own thread and reports the outcome to the caller's handler.
 * run() gives the thread a Looper and creates mhandler on it. It then either posts to the server
 * with mhandler as the reply target or queues a built-in JSON reply, and the first reply mhandler
 * handles stops the loop. A failed request is forwarded as what 1. A body goes through process(),
 * which picks Pay_Bean, WxBean or Bean by type and answers with what 2 and the parsed object, what
 * 1 on a rejected reply, or what 3 when parsing throws, each with a "msg" entry in the data
 * bundle.
 */
package com.pelteria.module.order.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.Bean;
import com.pelteria.module.order.bean.pay.Pay_Bean;
import com.pelteria.module.pay.wxpay.WxBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import okhttp3.FormBody;

public class PayConnection extends Thread{
	/**
	 * The caller's handler; every result message goes here and is handled on the thread that owns
	 * its Looper.
	 */
	Handler handler;
	/**
	 * The single reply to the caller, created inside run() and filled either by the failure branch
	 * or by process() before it is sent.
	 */
	Message message;
	Bundle bundle;
	private String tag;
	private String action;
	private String json;
	private String _rev=null;
	/**
	 * Response code copied from the parsed bean; only 200 counts as success.
	 */
	private int flag;
	private Bean beanInfo;
	private WxBean wxBeanInfo;
	private Pay_Bean payInfo;
	private Handler mhandler = null;
	private String msg=null;
	private FormBody body;
	/**
	 * "pay" selects the JSON request and Pay_Bean parsing, "vxpay" selects WxBean parsing, and
	 * anything else selects Bean parsing; every type except "pay" sends the form body.
	 */
	private String type;
	/**
	 * Only stores the arguments; nothing runs until start(). Only one of json and body is read,
	 * depending on type.
	 */
	public PayConnection(Handler handler,String json,FormBody body,String tag,String action,String type) {
		this.handler = handler;
		this.json=json;
		this.body=body;
		this.tag=tag;
		this.action=action;
		this.type=type;
	}
	@Override
	public void run() {
		// Needed before the no-argument Handler below, which binds to the current thread's Looper
		// and throws if there is none.
		Looper.prepare();
		message = new Message();
		bundle = new Bundle();
		// Created inside run() so it belongs to this worker thread; network replies and the
		// built-in reply are both handled here, off the caller's thread.
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				getLooper().quit(); // one reply per thread: loop() returns once it is handled
				// what 1 is treated as a failed request and what 2 as a response body; any other
				// code is ignored and nothing reaches the caller.
				switch (msg.what) {
					case 1:
						_rev=msg.obj.toString();
						
						message.what = 1;
						// The error text itself is forwarded as msg, and the fixed
						// connection-failed text is used when Validate.noNull rejects it.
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
						// A body that Validate.noNull rejects is reported as a what 1 failure with
						// a fixed text instead of being parsed.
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
			if("pay".equals(type)){
				Logger.e(tag, "path="+General.path_home+action+"?json="+json);
				// The JSON overload also takes tag; mhandler is passed as the reply target.
				OkHttpHelper.getInstance().postConn(General.path_home,action, json, mhandler,"String",tag);
			}else{
				Logger.e(tag, "path="+General.path_home+action+"?body="+body);
				// Form-body overload, used for "vxpay" and any other type that is not "pay".
				OkHttpHelper.getInstance().postConn(General.path_home,action, body, mhandler,"String");
			}
		}else{
			// offline sample response
			_rev = "{ \"code\": 200, \"message\": \"下单成功\", \"data\": { \"orderCountAmount\": 259.9, \"orderItemList0\": [ { \"orderId\": 1474, \"orderSn\": \"201907160000000002\", \"productId\": 126, \"productPic\": \"http://img.shop.example/profile/upload/2019/05/15/c94d4583ed3dd6f0e9a4a9706405f135.jpg\", \"productName\": \"山东网红“靠上酒”给靠谱的人喝上等的酒\", \"productBrand\": \"1\", \"productSn\": \"1\", \"productPrice\": 259.9, \"productQuantity\": 1, \"productSkuId\": 1103, \"productSkuCode\": \"4\", \"productCategoryId\": 91, \"promotionName\": \"无优惠\", \"promotionAmount\": 0, \"couponAmount\": 0, \"realAmount\": 259.9, \"giftIntegration\": 0, \"giftGrowth\": 0, \"productAttr\": \"[{\\\"key\\\":\\\"度数\\\",\\\"value\\\":\\\"42度\\\"},{\\\"key\\\":\\\"规格\\\",\\\"value\\\":\\\"6瓶装\\\"}]\" } ], \"order0\": { \"id\": 1474, \"memberId\": 142, \"orderSn\": \"201907160000000002\", \"createTime\": 1563258510544, \"memberUsername\": \"测试用户\", \"totalAmount\": 259.9, \"payAmount\": 259.9, \"freightAmount\": 0, \"promotionAmount\": 0, \"integrationAmount\": 0, \"couponAmount\": 0, \"discountAmount\": 0, \"payType\": 1, \"sourceType\": 0, \"status\": 0, \"orderType\": 0, \"integration\": 0, \"growth\": 0, \"promotionInfo\": \"无优惠\", \"receiverName\": \"张三\", \"receiverPhone\": \"13800000000\", \"receiverPostCode\": \"250000\", \"receiverProvince\": \"山东省\", \"receiverCity\": \"济南市\", \"receiverRegion\": \"历下区\", \"receiverDetailAddress\": \"示例小区1号楼1单元101\", \"confirmStatus\": 0, \"deleteStatus\": 0, \"address\": \"山东省济南市历下区示例小区1号楼1单元101\" } } }";
			// Queued before loop() starts, so it is handled on the first pass of the loop just as
			// a network reply with what 2 would be.
			Message resultMessage = new Message();
			resultMessage.what=2;
			resultMessage.obj=_rev;
			mhandler.sendMessage(resultMessage);
		}
		// Blocks until mhandler quits the Looper, which ends run() and the thread.
		Looper.loop();
	}
	
	
	 /**
	  * Runs on the worker thread from mhandler; whichever branch runs or whatever exception
	  * occurs, it builds the result in the shared message and bundle and sends it once at the end.
	  */
	 public void process(String _rev) {
	     Logger.e(tag,"_rev==" + _rev);
	     try {
	    	if("pay".equals(type)){
	    		payInfo = new Pay_Bean();
	 			// 解析gson
	 			 java.lang.reflect.Type listType = new TypeToken<Pay_Bean>() {}.getType();
	 			 Gson gson = new Gson();
	 			 // A JSON syntax error throws into the catch. Empty input makes Gson return null,
	 			 // and the getter call that follows then throws too, so both cases end as what 3.
	 			 payInfo = gson.fromJson(_rev, listType);
	 			 flag=payInfo.getCode();
	 			 msg=payInfo.getMessage();
	 			// Example: code 200 gives what 2 with the Pay_Bean as obj, while code 500 gives
	 			// what 1 with only the server message.
	 			if(flag==200){
	 		    	message.what = 2;
	 		    	message.obj=payInfo;
	 		    }else{
	 		    	message.what =1;
	 		    }
	    	}else if("vxpay".equals(type)){
	    		wxBeanInfo = new WxBean();
	 			// 解析gson
	 			 java.lang.reflect.Type listType = new TypeToken<WxBean>() {}.getType();
	 			 Gson gson = new Gson();
	 			wxBeanInfo = gson.fromJson(_rev, listType);
	 			// The WxBean is judged by its appid rather than by a code, and msg is set here
	 			// rather than read from the reply.
	 			if(Validate.noNull(wxBeanInfo.getAppid())){
	 				msg = "获取成功";
	 				message.what = 2;
		 		    message.obj = wxBeanInfo;
		 		} else {
		 			msg = "微信支付失败";
		 			message.what = 1;
		 		}
	    	}else{
	    		beanInfo = new Bean();
	 			// 解析gson
	 			 java.lang.reflect.Type listType = new TypeToken<Bean>() {}.getType();
	 			 Gson gson = new Gson();
	 			 beanInfo = gson.fromJson(_rev, listType);
	 			 flag=beanInfo.getCode();
	 			 msg=beanInfo.getMessage();
	 			if(flag==200){
	 		    	message.what = 2;
	 		    	message.obj=beanInfo;
	 		    }else{
	 		    	message.what =1;
	 		    }
	    	}
		  } catch (Exception e) {
			  // what 3 separates parse failures from server rejections, which use what 1.
			  message.what =3;
		      msg = "json解析异常！";
		      e.printStackTrace();
		  }
		    // msg is put as it is, so it can be null when the parsed bean has no message.
		    bundle.putString("msg", msg);
		    message.setData(bundle);
		    handler.sendMessage(message);
	 }
}
