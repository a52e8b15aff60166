/*
 * Fetches a coupon list on its own thread, either as a form POST or as a GET with a ready-made
 * query string, and hands one Message back to the caller's Handler. The thread prepares a Looper,
 * builds mhandler on it to receive OkHttpHelper's raw reply, and loops until that reply arrives. A
 * reply marked what 2 goes through process, which parses it into a CouponBean, while what 1 is
 * passed on as an error with its text. The caller sees 2 with the bean in obj for server code 200,
 * 1 for failures or other codes, and 3 for JSON that cannot be parsed. Without
 * General.IsContectNet, a fixed one-coupon reply with code 200 is used.
 */
package com.pelteria.module.coupon.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.coupon.bean.CouponBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.FormBody;

public class CouponListConnection extends Thread {
	Handler handler;
	private String tag;
	private String action;
	private Handler mhandler = null;
	private FormBody body;
	private String msg = null;
	private String _rev = null;
	private String type;
	private CouponBean info;
	private int flag;
	Bundle bundle;
	Message message;
	private String data;


	/**
	 * body is used only when type is "post". Otherwise data is appended after "?" to
	 * General.path_home plus action, so it must already be a complete query string, for example
	 * "useStatus=2&memberId=7".
	 */
	public CouponListConnection(Handler handler,FormBody body, String data, String tag, String action, String type) {
		this.handler = handler;
		this.body = body;
		this.data = data;
		this.type = type;
		this.tag = tag;
		this.action = action;
	}

	@Override
	public void run() {
		// Must run before mhandler is created so that the Handler binds to this worker thread's
		// Looper rather than failing for lack of one.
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
		// Any type other than exactly "post", including null, takes the GET branch.
		if ("post".equals(type)) {
			Logger.e(tag,"path="+General.path_home+action+"?body="+body);
			OkHttpHelper.getInstance().postConn(General.path_home,action, body, mhandler, "String");
		}else {
			Logger.e(tag, "path="+General.path_home + action + "?" + "data=" + data);

			OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
		}
		} else {
			_rev = "{\n" +
					"  \"code\": 200,\n" +
					"  \"message\": \"操作成功\",\n" +
					"  \"data\": [\n" +
					"    {\n" +
					"      \"id\": 2,\n" +
					"      \"type\": 0,\n" +
					"      \"name\": \"全品类通用券\",\n" +
					"      \"platform\": 0,\n" +
					"      \"count\": 16,\n" +
					"      \"amount\": 10,\n" +
					"      \"perLimit\": 999,\n" +
					"      \"minPoint\": 100,\n" +
					"      \"startTime\": 1535359247000,\n" +
					"      \"endTime\": 1596038400000,\n" +
					"      \"useType\": 0,\n" +
					"      \"note\": \"满100减10\",\n" +
					"      \"publishCount\": 100,\n" +
					"      \"useCount\": 0,\n" +
					"      \"receiveCount\": 84,\n" +
					"      \"enableTime\": 1535359247000,\n" +
					"      \"code\": \"\",\n" +
					"      \"memberLevel\": 0,\n" +
					"      \"receivingStatus\": 0\n" +
					"    }\n" +
					"  ]\n" +
					"}";
			Message resultMessage = new Message();
			resultMessage.what = 2;
			resultMessage.obj = _rev;


			// Sent before Looper.loop starts; it waits in the queue and is handled once loop runs,
			// so it follows the same path as a network reply.
			mhandler.sendMessage(resultMessage);
		}
		// Returns only after mhandler quits the Looper on the first message, which ends the
		// thread.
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

			info = new CouponBean();

			Type type = new TypeToken<CouponBean>() {
			}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, type);
			flag = info.getCode();
			msg = info.getMessage();

			if (flag == 200) {
				message.what = 2;
				message.obj = info;
			} else {
				message.what = 1;
			}

		} catch (Exception e) {
			// Any exception from parsing or from reading the bean ends here as what 3, and msg is
			// replaced by the parse-error text.
			message.what = 3;
			msg = "json解析异常！";
			e.printStackTrace();
		}
		// Reached on every outcome, so the caller always finds a "msg" entry, set to whatever msg
		// holds at this point.
		bundle.putString("msg", msg);


		message.setData(bundle);

		handler.sendMessage(message);

	}

}
