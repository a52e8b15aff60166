/*
 * Starts a WeChat Pay payment in two steps. vxPay posts the user id, order number and total fee
 * through PayConnection. signHandler then takes the reply, fills a PayReq from the returned WxBean
 * and sends it to the WeChat app through the IWXAPI that the constructor created and registered.
 * Any reply code other than 2 is passed to the static payHandler as message WechatPayMessageFlag
 * with the string ERR_COMM. The order number is kept in a field between the two steps so it can go
 * along in extData.
 */
package com.pelteria.module.pay.wxpay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelteria.general.Contact;
import com.pelteria.general.General;
import com.pelteria.module.order.connect.PayConnection;

import okhttp3.FormBody;

/**
 * 微信支付
 */
public class WxPay {
    /**
     * Static, so every WxPay shares it; each constructor call replaces it, and the handler given
     * most recently receives all error reports.
     */
    public static Handler payHandler;
    public static final int WechatPayMessageFlag = 1103;
    private Activity activity;
    private IWXAPI api;
    /**
     * Written by vxPay and read when the signing reply arrives; a second vxPay before the first
     * reply overwrites it, so both requests would then carry the newer number.
     */
    private String orderSn = "";

    private Handler signHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String info = bundle.getString("msg");
            // Only what == 2 holds a WxBean; other codes send no request and report ERR_COMM to
            // payHandler.
            if(msg.what == 2){
                WxBean bean = new WxBean();
                bean = (WxBean) msg.obj;
                Toast.makeText(activity,"获取订单中...",Toast.LENGTH_SHORT).show();
                PayReq req = new PayReq();
                //微信开放平台申请到的APP ID
                req.appId = bean.getAppid();
                //微信支付分配的商户号
                req.partnerId= bean.getPartnerid();
                //预支付订单号
                req.prepayId = bean.getPrepayid();
                //随机字符串，用于保证签名不可预测
                req.nonceStr = bean.getNoncestr();
                //时间戳
                req.timeStamp = bean.getTimestamp();
                //扩展字段，填写固定值Sign=WXPay
                req.packageValue = "Sign=WXPay";
                //签名
                req.sign = bean.getSign();
                //订单号
                req.extData = orderSn;
                //发起请求，调起微信前去支付
                api.sendReq(req);
            } else {
                payHandler.sendMessage(payHandler.obtainMessage(WechatPayMessageFlag, "ERR_COMM"));
            }
        }

    };

    public WxPay(Handler payHandler,Activity activity) {
        WxPay.payHandler = payHandler;
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, Contact.APP_ID_WX, false);
        api.registerApp(Contact.APP_ID_WX);
    }

    public void vxPay(String action,String _orderSn,String totalFee){
        orderSn = _orderSn;
        FormBody body = new FormBody.Builder()
                .add("userId", General.userId)
                .add("orderSn",orderSn)
                .add("totalFee", totalFee).build();
        PayConnection connection = new PayConnection(signHandler, null, body, "PayOrderActivity", action, "vxpay");
        connection.start();
    }
}
