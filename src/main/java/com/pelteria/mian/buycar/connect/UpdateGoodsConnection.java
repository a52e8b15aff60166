/*
 * Sends one goods-update request, either a GET or a form POST chosen by type, on its own looper
 * thread, and reports one result Message to the caller's handler. mhandler receives the
 * OkHttpHelper reply, or a fixed success JSON when General.IsContectNet is false. Failures go out
 * as what 1, and success bodies go to process. process parses a Bean; on code 200 it sends what 2
 * with the type string as obj rather than any response data, so obj tells the caller which request
 * kind succeeded.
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
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class UpdateGoodsConnection extends Thread {

	Handler handler;
	private FormBody body;
	private String data;
	private String tag;
	private String action;
	private String type;


	Message message;
	Bundle bundle;
	private Handler mhandler = null;
	private int flag;// 返回值判断标志位
	private String msg = null;// 返回值信息
	private String _rev = null;// 返回值
	private Bean info;

	public UpdateGoodsConnection(Handler handler,FormBody body,String data,String tag,String action,String type) {
		this.handler=handler;
		this.body=body;
		this.data=data;
		this.tag=tag;
		this.action=action;
		this.type=type;
	}

	@Override
	public void run() {
		// The looper must be prepared before mhandler is built, since a Handler binds to the
		// current thread's looper.
		Looper.prepare();
		message=new Message();
		bundle=new Bundle();

		mhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				getLooper().quit(); // one reply per thread: loop() returns once it is handled

				switch (msg.what) {
				case 1:// 链接失败

					_rev= msg.obj.toString();
					message.what=1;
					if(Validate.noNull(msg.obj+"")) {
						_rev=msg.obj.toString();
						bundle.putString("msg",_rev);
					} else
						bundle.putString("msg","建立连接失败！");
					message.setData(bundle);
					handler.sendMessage(message);
					break;
				case 2:// 回调成功
					// A body that Validate.noNull rejects becomes what 1 with a fixed text and is
					// never parsed.
					if(Validate.noNull(msg.obj+"")) {
						_rev=msg.obj.toString();
						process(_rev);
						break;
					}
					message.what=1;
					bundle.putString("msg","服务器传参异常！");
					message.setData(bundle);
					handler.sendMessage(message);
					break;

				default:
					break;
				}
			}
		};

		if (General.IsContectNet) {

			// Only the exact string "get" selects GET, with data appended after '?'. Any other
			// type, including null, posts body as a form to action under General.path_home.
			if("get".equals(type)){
				Logger.e(tag, "path=" + General.path_home + action + "?" + "data" + "=" + data);
				OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
			}else{
				Logger.e(tag, "path=" + General.path_home + action + "?" + "body" + "=" + body);
				OkHttpHelper.getInstance().postConn(General.path_home, action, body, mhandler, "String");
			}

		} else {

			// Fixed code-200 reply, posted as what 2 so it follows the same parse path as a server
			// answer.
			_rev = "{\n" +
					"  \"code\": 200,\n" +
					"  \"message\": \"操作成功\",\n" +
					"  \"data\": \"1\"\n" +
					"}";
			Message message=new Message();
			message.what=2;
			message.obj=_rev;
			mhandler.sendMessage(message);

		}

		// Returns after mhandler handles its single message and quits the looper.
		Looper.loop();// 进入loop中的循环，查看消息队列
	}

	public void process(String _rev) {
		// 处理返回数据
		Logger.e(tag, "_rev==" + _rev);
		Type listType;
		try {
			info = new Bean();
			listType = new TypeToken<Bean>() {}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);

			flag = info.getCode();// 获取返回值code值
			msg = info.getMessage();// 获取返回值提示信息
			if (flag == 200) {
				message.what = 2;
				// obj is the type passed in, so a successful GET reports "get"; the parsed data
				// field is not forwarded.
				message.obj =type;
			} else
				message.what = 1;

		} catch (Exception e) {
			// Any exception, including a null bean from an empty body, is reported as what 3 with
			// a fixed text.
			message.what = 3;// json解析异常
			msg = "json解析异常！";
			e.printStackTrace();

		}
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);

	}
}
