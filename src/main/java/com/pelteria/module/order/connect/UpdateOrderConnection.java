/*
 * Sends an order update as a GET request on its own thread and reports the result to the caller's
 * handler. run() prepares a Looper and creates mhandler, then either issues the request or queues
 * a built-in JSON reply; the first reply quits the loop. process() parses the body into a Bean and
 * sends what 2 with only its data field on code 200, what 1 on any other code, or what 3 when
 * parsing throws.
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
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

public class UpdateOrderConnection extends Thread{
	Handler handler;
	Message message;
	Bundle bundle;
	private String tag;
	private String action;
	private String data;
	private String _rev=null;
	private int flag;
	private Bean info;
	private Handler mhandler = null;
	private String msg=null;
	
	/**
	 * Only stores the arguments; data must already be a query string, because it is appended after
	 * "?" unchanged.
	 */
	public UpdateOrderConnection(Handler handler,String data,String tag,String action) {
		this.handler = handler;
		this.data=data;
		this.tag=tag;
		this.action=action;
	}
	@Override
	public void run() {
		// Required so the no-argument Handler below has a Looper on this thread to bind to.
		Looper.prepare();
		message = new Message();
		bundle = new Bundle();
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				getLooper().quit(); // one reply per thread: loop() returns once it is handled
				// what 1 forwards the request error, and what 2 hands the body to process(); other
				// codes send nothing.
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
			// mhandler is the reply target, so the response is handled on this worker thread.
			OkHttpHelper.getInstance().getConn(General.path_home+action+"?"+data, mhandler,"String");
		}else{
			// offline sample response
			_rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": \"1\" }";
			// Queued before loop(), so it takes the same what 2 path as a network body.
			Message resultMessage = new Message();
			resultMessage.what=2;
			resultMessage.obj=_rev;
			mhandler.sendMessage(resultMessage);
		}
		// Blocks until mhandler quits the Looper after the first reply.
		Looper.loop();
	}
	
	
	 /**
	  * Sends exactly one message to handler on every path, including a parse exception.
	  */
	 public void process(String _rev) {
	     Logger.e(tag,"_rev==" + _rev);
	     try {
			info = new Bean();
			// 解析gson
			 java.lang.reflect.Type listType = new TypeToken<Bean>() {}.getType();
			 Gson gson = new Gson();
			 // A syntax error or empty input, which yields null and makes getCode() throw, lands
			 // in the catch as what 3.
			 info = gson.fromJson(_rev, listType);
			 flag=info.getCode();
			 msg=info.getMessage();
			if(flag==200){
		    	message.what = 2;
		    	// obj carries only the data field, not the whole Bean; for the built-in reply that
		    	// is the value "1".
		    	message.obj=info.getData();
		    }else{
		    	message.what =1;
		    }
		  } catch (Exception e) {
			  message.what =3;
		      msg = "json解析异常！";
		      e.printStackTrace();
		  }
		    bundle.putString("msg", msg);
		    message.setData(bundle);
		    handler.sendMessage(message);
	 }
}
