/*
 * Fetches the home page category modules on a dedicated thread and delivers one result Message to
 * the caller's handler, with a "msg" text in its Bundle. run prepares a Looper and binds mhandler
 * to it. It then either issues the HTTP request with mhandler as the reply target or, offline,
 * posts a built-in sample with what 2, and the looper quits on the first message handled. process
 * parses the reply into Home_Module with Gson and sends what 2 with the object for code 200, what
 * 1 for other codes, and what 3 if parsing throws.
 */
package com.pelteria.mian.home.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.home.bean.Home_Module;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class HomeModuleConnection extends Thread {

	Handler handler;
	private int flag;
	private String tag;
	/**
	 * The result message and bundle are shared by mhandler and process and exist only once run has
	 * created them.
	 */
	Message message;
	Bundle bundle;
	private Home_Module info;
	private String action;
	private String data;
	private final String TAG = "KTConnection";
	private Handler mhandler = null;
	private String msg = null;
	private String _rev = null;

	public HomeModuleConnection(Handler handler, String data, String tag, String action) {
		super();
		this.handler = handler;
		this.tag = tag;
		this.data = data;
		this.action = action;
	}
 
	public void run() {
		// Needed before new Handler() so that mhandler is bound to this thread's Looper.
		Looper.prepare();

		message = new Message();
		bundle = new Bundle();

		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				getLooper().quit(); // one reply per thread: loop() returns once it is handled
				switch (msg.what) {
				// Forwarded as a failure with what 1; any what other than 1 or 2 sends nothing
				// back.
				case 1:
					_rev = msg.obj.toString();
					message.what = 1;
					if (Validate.noNull("" + msg.obj)) {
						_rev = msg.obj.toString();
						bundle.putString("msg", _rev);
					} else
						bundle.putString("msg", "建立连接失败！");
					message.setData(bundle);
					handler.sendMessage(message);

					break;
				case 2:
					if (Validate.noNull("" + msg.obj)) {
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
			Logger.e(tag, "path=" + General.path_home + action + "?data=" + data);
			// The request URL is path_home plus action alone; data appears only in the log line
			// above.
			OkHttpHelper.getInstance().getConn(General.path_home + action , mhandler, "String");
		} else {
			// Offline sample response
			_rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": [ { \"id\": 1, \"parentId\": 0, \"name\": \"推荐精品\", \"level\": 0, \"navStatus\": 0, \"showStatus\": 0, \"sort\": 0 }, { \"id\": 79, \"parentId\": 1, \"name\": \"滋补养生\", \"navStatus\": 0, \"showStatus\": 1, \"sort\": 5, \"icon\": \"http://img.shop.example/profile/upload/2019/06/06/16b413a99eb0efed9d8cf61b14f4fd74.jpg\" }, { \"id\": 80, \"parentId\": 1, \"name\": \"开创助农\", \"productUnit\": \"\", \"navStatus\": 0, \"showStatus\": 1, \"sort\": 7, \"icon\": \"http://img.shop.example/profile/upload/2019/06/06/be3cc72cc93644fd642a2069fe6b526f.jpg\" }, { \"id\": 81, \"parentId\": 1, \"name\": \"品优生鲜\", \"navStatus\": 0, \"showStatus\": 1, \"sort\": 3, \"icon\": \"http://img.shop.example/profile/upload/2019/06/06/1dcb3b45f0d832aca034be3d3f04dd0c.jpg\" }, { \"id\": 89, \"parentId\": 1, \"name\": \"地方特色\", \"navStatus\": 0, \"showStatus\": 1, \"sort\": 8, \"icon\": \"http://img.shop.example/profile/upload/2019/06/06/d8cca83da4e7bbec265c945a5b1418ea.jpg\" }, { \"id\": 91, \"parentId\": 1, \"name\": \"品牌名酒\", \"navStatus\": 0, \"showStatus\": 1, \"sort\": 1, \"icon\": \"http://img.shop.example/profile/upload/2019/06/06/e229d4caa7d4d20c088e2d77e701537b.jpg\" }, { \"id\": 93, \"parentId\": 1, \"name\": \"生活必备\", \"navStatus\": 0, \"showStatus\": 1, \"sort\": 2, \"icon\": \"http://img.shop.example/profile/upload/2019/06/06/bca019415d4cae872c6bf9df8051fe8f.jpg\" }, { \"id\": 94, \"parentId\": 1, \"name\": \"休闲零食\", \"navStatus\": 0, \"showStatus\": 1, \"sort\": 4, \"icon\": \"http://img.shop.example/profile/upload/2019/06/06/95da7144be7966c9a42ab4f30650908c.jpg\" }, { \"id\": 95, \"parentId\": 1, \"name\": \"新鲜时蔬\", \"navStatus\": 0, \"showStatus\": 1, \"sort\": 6, \"icon\": \"http://img.shop.example/profile/upload/2019/06/06/84d88cc937133ddf4abfd875a39b0f36.jpg\" } ] }";
			Message message = new Message();
			message.what = 2;
			message.obj = _rev;
			mhandler.sendMessage(message);
		}

		// Returns only after mhandler quits the looper, so the thread ends once one reply is
		// handled.
		Looper.loop();
	}

	public void process(String _rev) {
		Logger.e(tag, "_rev==" + _rev);
		try {
			info = new Home_Module();
			Type listType = new TypeToken<Home_Module>() {  }.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);
			flag = info.getCode();
			msg = info.getMessage() ;
			// Code 200 yields the Home_Module as obj; other codes pass only the server message
			// under "msg".
			if (flag == 200) {
				message.what = 2;
				message.obj = info;
			} else {
				message.what = 1;
			}

		} catch (Exception e) {
			// A parse exception replaces the message with a fixed text and reports what 3.
			message.what = 3;
			msg = "json解析异常！";
			e.printStackTrace();
		}
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
