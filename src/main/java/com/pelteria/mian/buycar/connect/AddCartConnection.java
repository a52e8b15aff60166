/*
 * Runs one cart-add or order request on its own looper thread and sends one result Message to the
 * caller's handler. run prepares a looper and builds mhandler on it. It then either hands the
 * request to OkHttpHelper with mhandler as the reply target or, when General.IsContectNet is
 * false, posts a fixed success JSON to mhandler itself. mhandler turns a failure reply into what 1
 * with a msg text and passes a success body to process, which parses it and sends what 2, 1 or 3.
 * The message and bundle fields are created in run and filled by whichever path answers.
 */
package com.pelteria.mian.buycar.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.Bean;
import com.pelteria.module.order.bean.pay.PayOrder_Bean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class AddCartConnection extends Thread {

	Handler handler;
	private String action;
	private String json;
	private FormBody data;
	private String type;

	Message message;
	Bundle bundle;
	private Handler mhandler = null;
	private int flag;// 返回值判断标志位
	private String msg = null;// 返回值信息
	private String _rev = null;// 返回值
	private Bean info;
	private PayOrder_Bean orderInfo;

	public AddCartConnection(Handler handler, String json, FormBody data, String action, String type) {
		this.handler = handler;
		this.data = data;
		this.json = json;
		this.action = action;
		this.type = type;
	}

	@Override
	public void run() {
		// A looper must exist on this thread before mhandler is built; otherwise the Handler
		// constructor throws.
		Looper.prepare();
		message = new Message();
		bundle = new Bundle();

		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				getLooper().quit(); // one reply per thread: loop() returns once it is handled

				switch (msg.what) {
				case 1:// 链接失败

					_rev = msg.obj.toString();
					message.what = 1;
					if (Validate.noNull(msg.obj + "")) {
						_rev = msg.obj.toString();
						bundle.putString("msg", _rev);
					} else
						bundle.putString("msg", "建立连接失败！");
					message.setData(bundle);
					handler.sendMessage(message);
					break;
				case 2:// 回调成功
					// If Validate.noNull rejects the body, the caller gets what 1 with a fixed
					// text and process is never called.
					if (Validate.noNull(msg.obj + "")) {
						_rev = msg.obj.toString();
						process(_rev);
						break;
					}
					message.what = 1;
					bundle.putString("msg", "服务器传参异常！");
					message.setData(bundle);
					handler.sendMessage(message);
					break;

				default:
					break;
				}
			}
		};

		if (General.IsContectNet) {
			Logger.e("AddCartConnection", "path=" + General.path_home + action + "&" + "cartItem" + "=" + json);
			// The json string is posted to action under General.path_home, and the reply comes
			// back to mhandler on this thread.
			OkHttpHelper.getInstance().postConn(General.path_home, action, json, mhandler, "String", "");
		} else {

			// The offline reply goes through mhandler as what 2, so it takes the same parse path
			// as a server answer.
			_rev = "{\n" +
					"  \"code\": 200,\n" +
					"  \"message\": \"操作成功\",\n" +
					"  \"data\": 1\n" +
					"}";
			Message message=new Message();
			message.what=2;
			message.obj=_rev;
			mhandler.sendMessage(message);

		}

		// Blocks until mhandler handles its first message and quits the looper; run then returns
		// and the thread ends.
		Looper.loop();// 进入loop中的循环，查看消息队列
	}

	public void process(String _rev) {
		// 处理返回数据
		Logger.e("AddCartConnection", "_rev==" + _rev);
		Type listType;
		try {

			// A type containing "car" is parsed as a Bean, and on code 200 only its data field is
			// delivered. Any other type is parsed as a PayOrder_Bean, and the whole bean is
			// delivered.
			if(type.contains("car")){
				info = new Bean();
				listType = new TypeToken<Bean>() {}.getType();
				Gson gson = new Gson();
				info = gson.fromJson(_rev, listType);

				flag = info.getCode();// 获取返回值code值
				msg = info.getMessage();// 获取返回值提示信息
				if (flag == 200) {
					message.what = 2;
					message.obj = info.getData();
				} else {// 失败
					message.what = 1;
					// On a non-200 add, obj carries a fixed failure text while the bundle's msg
					// still carries the server's message.
					message.obj="添加失败";
				}

			}else{
				orderInfo = new PayOrder_Bean();
				listType = new TypeToken<PayOrder_Bean>() {}.getType();
				Gson gson = new Gson();
				orderInfo = gson.fromJson(_rev, listType);

				flag = orderInfo.getCode();// 获取返回值code值
				msg = orderInfo.getMessage();// 获取返回值提示信息
				if (flag == 200) {
					message.what = 2;
					message.obj = orderInfo;
				} else
					message.what = 1;
			}




		} catch (Exception e) {
			// Any exception here is reported as what 3, including the one thrown when Gson returns
			// null for an empty string and getCode is then called.
			message.what = 3;// json解析异常
			msg = "json解析异常！";
			e.printStackTrace();

		}
		// Every path through process sets the msg key, though its value may be null when the
		// server sends no message.
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);

	}
}
