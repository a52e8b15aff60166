/*
 * Runs one form POST on its own thread and reports the outcome to the caller's Handler as a single
 * Message. A result of what 2 carries the parsed MsgBean in obj when the reply's code is 200. A
 * result of what 1 means a connection failure or any other code, and what 3 means the JSON could
 * not be parsed. The thread prepares its own Looper so that mhandler, which receives the raw reply
 * from OkHttpHelper, runs on it; process then fills the shared message and bundle fields and sends
 * them. When General.IsContectNet is false the request is skipped and a fixed reply with code 200
 * is given to mhandler instead.
 */
package com.pelteria.module.coupon.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.MsgBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class AddCouponConnection extends Thread {
	/**
	 * Caller's Handler; it gets the one result Message, with any text for display under the "msg"
	 * key of its data.
	 */
	Handler handler;
	private String tag;
	private String action;
	private Handler mhandler = null;
	private FormBody body;
	private String msg = null;
	private String _rev = null;
	private MsgBean info;
	private int flag;
	Bundle bundle;
	Message message;


	public AddCouponConnection(Handler handler,FormBody body, String tag, String action) {
		this.handler = handler;
		this.body = body;
		this.tag = tag;
		this.action = action;
	}

	@Override
	public void run() {
		// Must come before mhandler is built, since a Handler made with no arguments binds to the
		// current thread's Looper.
		Looper.prepare();

		message = new Message();// 获取消息
		bundle = new Bundle();// 建立Bundle
		mhandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				getLooper().quit(); // one reply per thread: loop() returns once it is handled
				switch (msg.what) {
				case 1:// 联网异常

					_rev = msg.obj.toString();
					message.what = 1;
					if (Validate.noNull(msg.obj + "")) {

						_rev = msg.obj.toString();

						bundle.putString("msg", _rev);
					} else {
						bundle.putString("msg", "建立连接失败！");
					}
					message.setData(bundle);
					handler.sendMessage(message);
					break;
				case 2:
					if (Validate.noNull(msg.obj + "")) {
						_rev = msg.obj.toString();
						process(_rev);
					} else {
						message.what = 1;
						bundle.putString("msg", "服务器传参异常！");
						message.setData(bundle);
						handler.sendMessage(message);
					}
					break;
				}
			}
		};
		if (General.IsContectNet) {
			Logger.e(tag, "path="+General.path_home+action+"?body="+body);
			OkHttpHelper.getInstance().postConn(General.path_home,action, body, mhandler, "String");
		} else {
			_rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": \"1\" }";
			Message resultMessage = new Message();
			resultMessage.what = 2;
			resultMessage.obj = _rev;


			mhandler.sendMessage(resultMessage);
		}
		// Blocks here handling mhandler's messages until handleMessage quits the Looper after the
		// first reply.
		Looper.loop();
	}


	/**
	 *
	 * 方法描述：解析json并发让界面更新的handler
	 *
	 */
	public void process(String _rev) {
		Logger.e(tag, "_rev==" + _rev);
		try {

			info = new MsgBean();

			Type type = new TypeToken<MsgBean>() {
			}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, type);
			flag = info.getCode();
			msg = info.getMessage();

			// Only 200 counts as success; for any other code msg still holds the server's message,
			// so the caller can show it.
			if (flag == 200) {
				message.what = 2;
				message.obj = info;
			} else {
				message.what = 1;
			}

		} catch (Exception e) {
			message.what = 3;
			msg = "json解析异常！";
			e.printStackTrace();
		}
		bundle.putString("msg", msg);


		message.setData(bundle);

		handler.sendMessage(message);

	}

}
