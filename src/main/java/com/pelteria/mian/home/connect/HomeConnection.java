/*
 * Fetches the home page recommended product list on its own thread and reports the outcome to the
 * caller's handler as one Message whose Bundle holds a "msg" text. run prepares a Looper on this
 * thread and creates mhandler on it. It then either starts the HTTP request through OkHttpHelper
 * with mhandler as the reply target, or, when General.IsContectNet is false, posts a built-in
 * sample response with what 2. Looper.loop blocks until mhandler handles its first message and
 * quits the looper. A reply with what 1 is forwarded as a failure, while one with what 2 goes to
 * process, which sends what 2 with the parsed Home_Recommend, 1 for a non-200 code, or 3 when
 * parsing throws.
 */
package com.pelteria.mian.home.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.mian.home.bean.Home_Recommend;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class HomeConnection extends Thread {

	/**
	 * The caller's handler receives every result, so the result is handled on the caller's looper
	 * thread rather than this one.
	 */
	Handler handler;
	private int flag;
	private String tag;
	/**
	 * The result message and its bundle are created in run and filled by mhandler and process, so
	 * process needs run to have started first.
	 */
	Message message;
	Bundle bundle;
	private Home_Recommend info;
	private String action;
	private String data;
	private Handler mhandler = null;
	private String msg = null;
	private String _rev = null;

	public HomeConnection(Handler handler, String data, String tag, String action) {
		super();
		this.handler = handler;
		this.data = data;
		this.tag = tag;
		this.action = action;
	}
 
	public void run() {
		// Must come before mhandler is created, because new Handler() binds to the current
		// thread's Looper.
		Looper.prepare();

		message = new Message();
		bundle = new Bundle();

		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				getLooper().quit(); // one reply per thread: loop() returns once it is handled
				// Only what 1 and 2 are handled; any other value sends nothing back to the caller.
				switch (msg.what) {
				case 1:
					_rev = msg.obj.toString();
					message.what = 1;
					// A failure reply is still forwarded with what 1; its text becomes "msg", or a
					// fixed failure text is used when Validate.noNull rejects it.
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
						Logger.i(tag, "handleMessage: " + _rev);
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
			// The request goes to General.path_home plus action with data appended after "?", so
			// data is expected to already be in query-string form.
			OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
		} else {
			// Offline sample response
			_rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": [ { \"id\": 126, \"brandId\": 1, \"productCategoryId\": 91, \"productAttributeCategoryId\": 20, \"name\": \"山东网红“靠上酒”给靠谱的人喝上等的酒\", \"pic\": \"http://img.shop.example/profile/upload/2019/05/15/c94d4583ed3dd6f0e9a4a9706405f135.jpg\", \"productSn\": \"1\", \"deleteStatus\": 0, \"publishStatus\": 1, \"newStatus\": 1, \"recommandStatus\": 1, \"verifyStatus\": 1, \"sort\": 1, \"sale\": 1, \"price\": 89.9, \"giftGrowth\": 0, \"giftPoint\": 0, \"subTitle\": \"个性开口独家专利 精美包装送人有面 低调奢华富有内涵\", \"originalPrice\": 89.9, \"stock\": 999, \"unit\": \"2瓶装，6瓶装\", \"weight\": 0, \"previewStatus\": 0, \"albumPics\": \"http://img.shop.example/profile/upload/2019/05/15/76d10c851fda8ddf08f0b908bf006f40.jpg,http://img.shop.example/profile/upload/2019/05/15/8ef1013ce458dc61ca25b82f546f98cd.jpg,http://img.shop.example/profile/upload/2019/05/15/93ac4377f9bd1672ce8ea8a5bdc94c58.jpg,http://img.shop.example/profile/upload/2019/05/15/5720654bd72c6d3674ba69d46e55de77.jpg\", \"promotionPerLimit\": 0, \"promotionType\": 0, \"brandName\": \"优选好物\", \"productCategoryName\": \"品牌名酒\", \"buyerSaidStatus\": 0 }, { \"id\": 273, \"brandId\": 1, \"productCategoryId\": 94, \"productAttributeCategoryId\": 173, \"name\": \"海贝趣芝麻海苔卷22g*6盒/4盒\", \"pic\": \"http://img.shop.example/profile/upload/2019/06/13/3d63e2d6bf52eab06d2b2eb56fd24614.jpg\", \"productSn\": \"1\", \"deleteStatus\": 0, \"publishStatus\": 1, \"newStatus\": 1, \"recommandStatus\": 1, \"verifyStatus\": 1, \"sort\": 0, \"sale\": 0, \"price\": 43, \"giftGrowth\": 0, \"giftPoint\": 0, \"subTitle\": \"甘甜脆嫩 肉质细腻 天然健康 老少皆宜 方便速食 健康品质\", \"originalPrice\": 58, \"stock\": 1000, \"unit\": \"件\", \"weight\": 0, \"previewStatus\": 0, \"albumPics\": \"http://img.shop.example/profile/upload/2019/06/13/9dabafdcce26c8cf0353d547b53960e1.jpg,http://img.shop.example/profile/upload/2019/06/13/9331e7b04feee15a2762ffd2bd2858c1.jpg,http://img.shop.example/profile/upload/2019/06/13/abaef90860e4b484c494734abfda295c.jpg\", \"promotionPerLimit\": 0, \"promotionType\": 0, \"brandName\": \"优选好物\", \"productCategoryName\": \"休闲零食\", \"buyerSaidStatus\": 0 }, { \"id\": 285, \"brandId\": 1, \"productCategoryId\": 81, \"productAttributeCategoryId\": 182, \"name\": \"微山湖鲜嫩鳜鱼约0.8斤/袋\", \"pic\": \"http://img.shop.example/profile/upload/2019/06/21/158923060797e12683ac349f31b9f17d.jpg\", \"productSn\": \"1\", \"deleteStatus\": 0, \"publishStatus\": 1, \"newStatus\": 1, \"recommandStatus\": 1, \"verifyStatus\": 1, \"sort\": 0, \"sale\": 0, \"price\": 31, \"giftGrowth\": 0, \"giftPoint\": 0, \"subTitle\": \"舌尖上的美味大餐 天然健康老少皆宜 健康营养美味共享\", \"originalPrice\": 39, \"stock\": 1000, \"unit\": \"件\", \"weight\": 0, \"previewStatus\": 0, \"albumPics\": \"http://img.shop.example/profile/upload/2019/06/21/39df91aa383d21625b68a4b01535bb98.jpg,http://img.shop.example/profile/upload/2019/06/21/bf2f8fadc79b54520924fefddb1ac5dc.jpg,http://img.shop.example/profile/upload/2019/06/21/b50868eb88f4e2b0002d48e58779c717.jpg,http://img.shop.example/profile/upload/2019/06/21/819154cdf3e8080b6db8d198cc1f4e4b.jpg,http://img.shop.example/profile/upload/2019/06/21/abf01c2b28b03021c97d17001b762511.jpg,http://img.shop.example/profile/upload/2019/06/21/04260e1b6f0fba73930e7118725336c6.jpg\", \"promotionPerLimit\": 0, \"promotionType\": 0, \"brandName\": \"优选好物\", \"productCategoryName\": \"品优生鲜\", \"buyerSaidStatus\": 0 } ] }" ;
			// A fresh local Message, separate from the result message field, feeds the sample
			// through the same what 2 path as a network reply.
			Message message = new Message();
			message.what = 2;
			message.obj = _rev;
			mhandler.sendMessage(message);
		}

		// Blocks this thread until mhandler quits the looper after its first message.
		Looper.loop();
	}

	public void process(String _rev) {
		Logger.e(tag, "_rev==" + _rev);
		try {
			info = new Home_Recommend();
			Type listType = new TypeToken<Home_Recommend>() {  }.getType();
			Gson gson = new Gson();
			info = gson.fromJson(_rev, listType);
			flag = info.getCode();
			msg = info.getMessage() ;
			// Only code 200 delivers the parsed object; for other codes the server's message text
			// is still passed under "msg".
			if (flag == 200) {
				message.what = 2;
				message.obj = info;
			} else {
				message.what = 1;
			}

		} catch (Exception e) {
			// A parse failure reports what 3 with a fixed text in place of the server message.
			message.what = 3;
			msg = "json解析异常！";
			e.printStackTrace();
		}
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
