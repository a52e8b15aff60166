/*
 * Loads one product's details on a background thread and reports one result to the caller's
 * handler. run prepares a Looper and builds mhandler on it. It either sends a GET built from
 * General.path_home, action and the query data through OkHttpHelper, or, offline, posts sample
 * product JSON to mhandler as what 2. mhandler forwards a what 1 reply directly and passes what 2
 * text to process, which parses a GoodsBean with Gson. Unlike the list and form connections, a
 * success reply carries only the bean's data in obj, not the whole bean; every reply carries text
 * under the bundle key msg.
 */
package com.pelteria.module.product.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.product.bean.goods.GoodsBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class GoodsConnection extends Thread{
    /**
     * This is the caller's handler, which receives the single result message.
     */
    Handler handler;
    /**
     * message and bundle are created in run and filled by mhandler or process; they form the one
     * reply sent to handler, so they must exist before any message reaches mhandler.
     */
    Message message;
    Bundle bundle;
    private GoodsBean info;
    private String data;
    private String tag;
    private String action;
    private int flag;
    private Handler mhandler = null;
    private String msg = null;
    private String _rev = null;

    public GoodsConnection(Handler handler, String data, String tag, String action) {
        this.handler = handler;
        // This string is appended after "?" as the query, so it must already be encoded, e.g.
        // "id=189".
        this.data = data;
        this.tag = tag;
        this.action = action;

    }

    @Override
    public void run() {
        // A plain Thread has no Looper, and Handler's no-argument constructor needs one on the
        // current thread, so this call comes first.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                // A what 1 reply becomes a what 1 result with the received text, or with a fixed
                // connection-failure text when Validate.noNull rejects it; what 2 with text goes
                // on to process.
                switch (msg.what) {
                    case 1:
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
                        // Concatenating with an empty string lets Validate.noNull receive a string
                        // even if obj is null; when the text is rejected, the caller gets what 1
                        // with a fixed parameter-error text.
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
        // General.IsContectNet chooses between the live request and the built-in sample, so the
        // caller still gets a parsed product while offline.
        if (General.IsContectNet) {
            Logger.e(tag, "path=" + General.path_home + action + "?data=" + data);
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        } else {
            // 离线时使用本地示例数据
            _rev = "{ \"code\": 200, \"message\": \"操作成功\", \"data\": { \"id\": 189, \"brandId\": 1, \"productCategoryId\": 91, \"productAttributeCategoryId\": 97, \"name\": \"野蛮生长小瓶装白酒108ml*2瓶\", \"pic\": \"http://img.shop.example/profile/upload/2019/05/31/a9fb635a029ee68f4da5b41231e49698.jpg\", \"productSn\": \"1\", \"deleteStatus\": 0, \"publishStatus\": 1, \"newStatus\": 1, \"recommandStatus\": 1, \"verifyStatus\": 1, \"sort\": 0, \"sale\": 0, \"price\": 19.9, \"giftGrowth\": 0, \"giftPoint\": 0, \"subTitle\": \"给创业者的一款浓香好酒\", \"originalPrice\": 30.9, \"stock\": 1000, \"unit\": \"瓶\", \"weight\": 0, \"previewStatus\": 0, \"albumPics\": \"http://img.shop.example/profile/upload/2019/05/31/b26677476bd38722398c814d378b57f5.jpg,http://img.shop.example/profile/upload/2019/05/31/e4b72cf0e259211752042e62c3a16e52.jpg,http://img.shop.example/profile/upload/2019/05/31/c460e8cf607b006ae6ad648ba324b19c.jpg,http://img.shop.example/profile/upload/2019/05/31/c8061fa6b5d02751a004c21e2b6c0cfa.jpg,http://img.shop.example/profile/upload/2019/05/31/5621cdd1d790fa1136091a4abcaf93cf.jpg\", \"promotionPerLimit\": 0, \"promotionType\": 0, \"brandName\": \"示例商城\", \"productCategoryName\": \"品牌名酒\", \"description\": \"给创业者的一款浓香好酒\", \"detailHtml\": \"<p><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/e618cfe94a0dce062fc6e692a815a2a1.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/11391bf34ec5c22f46ea9ebe94673292.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/60a0c8b303c3d2f702833736c7a0540f.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/bb924e292191f3989a63d82abce52686.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/079e1ac7babfcfc3d8e120c1f72581b6.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/bbedf948a2943fac2c722c0c6b7eb7d4.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/3af203caf120cd948a0fbc19078d60e7.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/0fe9e328e3523a77b74b29a558283b9b.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/772c5aa880cbdcea31528c770c12c38d.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/c0cbf19de8cd80f5c154d0a5f70aa0a2.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/35ec3bacfdfbee08d05632bcd71c26a2.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/e5f1a3ca475fe4a6d6e704d43cd8e6d4.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/5b9ce4af3afb7af919dc3e945230bac8.jpg\\\"><img style=\\\"!important;width: 100%;\\\" src=\\\"http://img.shop.example/profile/upload/2019/05/31/d3df7d1405a4a54c06751fd280291492.jpg\\\"><br></p><img style=\\\"!important;width: 100%;\\\"\", \"buyerSaidStatus\": 0, \"productAttribute\": [ { \"id\": 212, \"productAttributeCategoryId\": 97, \"name\": \"数量\", \"selectType\": 2, \"inputType\": 1, \"inputList\": \"2\", \"sort\": 1, \"searchType\": 0, \"relatedStatus\": 0, \"handAddStatus\": 0, \"type\": 0 }, { \"id\": 213, \"productAttributeCategoryId\": 97, \"name\": \"规格\", \"selectType\": 2, \"inputType\": 1, \"inputList\": \"108ml\", \"sort\": 1, \"searchType\": 0, \"relatedStatus\": 0, \"handAddStatus\": 0, \"type\": 0 } ] } }";
            Message message = new Message();
            message.what = 2;
            message.obj = _rev;
            mhandler.sendMessage(message);
        }
        // loop returns only after mhandler quits the Looper; nothing follows it, so the thread
        // ends once the single reply is sent.
        Looper.loop();
    }
    public void process (String _rev){
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new GoodsBean();
            // The TypeToken yields the GoodsBean type for Gson; for a non-generic class this
            // matches passing GoodsBean.class.
            Type listType = new TypeToken<GoodsBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            // For example, code 200 puts info.getData() in obj as what 2, while code 404 leaves
            // obj unset and sends what 1 with the server message under msg.
            if (flag == 200) {
                message.what = 2;
                message.obj = info.getData();
            } else {
                message.what = 1;
            }
        } catch (Exception e) {
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        // This runs on every path, so the caller can always read msg from the data bundle whatever
        // what is.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
