/*
 * Fetches the cart list with one GET on a dedicated looper thread and sends the caller's handler
 * one result Message. run builds mhandler on the new looper. The reply arrives there from
 * OkHttpHelper, or as a fixed two-item JSON when General.IsContectNet is false. Failure replies
 * become what 1 with a msg text. Success bodies go to process, which parses a Cart_Bean and sends
 * what 2 with the bean, what 1 for a non-200 code, or what 3 if parsing throws. tag only labels
 * the log lines.
 */
package com.pelteria.mian.buycar.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.buycar.bean.Cart_Bean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class CartConnection extends Thread {

	/**
	 * The caller's handler; results are delivered on that handler's thread, not on this one.
	 */
	Handler handler;
	private String data;
	private String tag;
	private String action;
	Message message;
	Bundle bundle;
	private Handler mhandler = null;
	private int flag;// 返回值判断标志位
	private String msg = null;// 返回值信息
	private String _rev = null;// 返回值
	private Cart_Bean info;

	public CartConnection(Handler handler,String data,String tag,String action) {
		this.handler=handler;
		this.data=data;
		this.tag=tag;
		this.action=action;
	}

	@Override
	public void run() {
		// The looper must be prepared before mhandler is constructed, since a Handler binds to the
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
					// A body that Validate.noNull rejects is reported as what 1 with a fixed text
					// instead of being parsed.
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
			Logger.e(tag, "path=" + General.path_home + action + "?" + "data" + "=" + data);
			// data is appended straight after '?', so it must already be a built query string; for
			// example, a=1&b=2 yields path_home + action + "?a=1&b=2".
			OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
		} else {

			// Fixed reply with code 200 and two cart items, posted as what 2 so it is parsed
			// exactly like a server body.
			_rev = "{ \"code\": 200, " +
					"\"message\": \"操作成功\", " +
					"\"data\": [ { " +
					"\"id\": \"e06edf0b-5abb-4ea3-ade7-969969628be4\", " +
					"\"memberId\": 142, " +
					"\"memberNickname\": \"\", " +
					"\"memberIcon\": \"\", " +
					"\"productId\": 189, " +
					"\"productName\": \"野蛮生长小瓶装白酒108ml*2瓶\", " +
					"\"productPic\": \"http://img.shop.example/profile/upload/2019/05/31/a9fb635a029ee68f4da5b41231e49698.jpg\", " +
					"\"productSubTitle\": \"给创业者的一款浓香好酒\", " +
					"\"productPrice\": \"19.9\" " +
					"}, " +
					"{ " +
					"\"id\": \"32219480-fee0-440d-98a2-248fb7a92850\", " +
					"\"memberId\": 142, " +
					"\"memberNickname\": \"\", " +
					"\"memberIcon\": \"\", " +
					"\"productId\": 190, " +
					"\"productName\": \"湖南湘西花垣县十八洞果干大礼盒\", " +
					"\"productPic\": \"http://img.shop.example/profile/upload/2019/05/31/b069dab6ac1b96d3b944a99af61cf07c.jpg\", " +
					"\"productSubTitle\": \"猕猴桃干100g*2 黄桃干108g*2 芒果干108g*2 贡枣180g*2\", " +
					"\"productPrice\": \"66\" " +
					"} " +
					"] " +
							"}";
			Message message=new Message();
			message.what=2;
			message.obj=_rev;
			mhandler.sendMessage(message);

		}

		// Returns once mhandler has handled one message and quit the looper, which ends the
		// thread.
		Looper.loop();// 进入loop中的循环，查看消息队列
	}

	public void process(String _rev) {
		// 处理返回数据
		Logger.e(tag, "_rev==" + _rev);
		Type listType;
		try {
			info = new Cart_Bean();
			listType = new TypeToken<Cart_Bean>() {}.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);

			flag = info.getCode();// 获取返回值code值
			msg = info.getMessage();// 获取返回值提示信息
			// Only code 200 counts as success. On the what 1 path, the bundle's msg still carries
			// the server message for the caller to show.
			if (flag == 200) {
				message.what = 2;
				message.obj =info;
			} else
				message.what = 1;

		} catch (Exception e) {
			// Any exception, such as a null bean from an empty body making getCode throw, ends up
			// as what 3.
			message.what = 3;// json解析异常
			msg = "json解析异常！";
			e.printStackTrace();

		}
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);

	}
}
