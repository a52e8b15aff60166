package com.pelteria.module.pay.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pelteria.general.General;
import com.pelteria.mian.Bean;
import com.pelteria.module.order.connect.PayConnection;
import com.pelteria.util.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Gets a signed order string from the server, then runs the Alipay payment and passes the raw
 * result map to payHandler with what == SDK_PAY_FLAG. A failed signing request is passed on the
 * same way, as a failed result whose memo is the server's message.
 */
public class AliPay{
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    private static final int SDK_PAY_FLAG = 1;
    private String orderParam;
    private String notifyUrl = General.path_home + "alipay/mobileNotify";
    private Handler signHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String info = bundle.getString("msg");
            // Only what == 2 carries the signed order in msg.obj; every other code is reported to
            // payHandler as a failed payment (resultStatus 4000) with the server's message as memo.
            if(msg.what == 2){
                Bean bean = new Bean();
                bean = (Bean) msg.obj;
                final String  orderInfo = bean.getData();
                // 签名后的订单信息交给支付宝SDK在子线程中支付，结果通过payHandler回传
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        // payV2 blocks until the payment flow returns, so it runs on its own
                        // thread and not on the handler's looper thread.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Logger.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                Map<String, String> result = new HashMap<>();
                result.put("resultStatus", "4000");
                result.put("memo", info);
                payHandler.sendMessage(payHandler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }

    };
    private Handler payHandler;
    private Activity activity;

    public AliPay(Handler payHandler,Activity activity) {
        this.payHandler = payHandler;
        this.activity = activity;
    }

    /**
     * The orderSn and amount values are sent to the server to be signed; payment starts only after
     * signHandler receives the reply.
     */
    public void payV2(String action,String orderSn,String amount) {
        FormBody body = new FormBody.Builder()
                .add("orderSn", orderSn)
                .add("amount",amount)
                .add("use", "android").build();
        PayConnection connection = new PayConnection(signHandler, null, body, "PayOrderActivity", action, "bean");
        connection.start();
    }

}
