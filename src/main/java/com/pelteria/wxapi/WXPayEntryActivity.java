/*
 * Receives the WeChat payment result and forwards it to WxPay.payHandler as a message whose what
 * is WxPay.WechatPayMessageFlag and whose object is the error code's name. The activity only
 * parses the callback intent, in onCreate or onNewIntent, and closes once a payment response is
 * handled.
 */
package com.pelteria.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelteria.general.Contact;
import com.pelteria.module.pay.wxpay.WxPay;
import com.pelteria.util.Logger;
import com.pelteria.util.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    private String orderSn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, Contact.APP_ID_WX);
        // handleIntent calls onResp on this activity with the SDK's parsed result.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest callback when this activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.i(TAG, "errCode = " + resp.errCode);
        // Only payment responses are handled; responses of other types are logged above and do not
        // close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // With no handler to receive the result, the raw errCode is only shown in a toast
            // before closing.
            if (WxPay.payHandler == null) {
                ToastUtils.showShort(this, "支付完成，结果编码为" + resp.errCode);
                finish();
                return;
            }
            // Each listed code is sent as its constant's name and delivered 300 ms later; for
            // example, ERR_USER_CANCEL becomes the object "ERR_USER_CANCEL". Unlisted codes send
            // nothing, but the activity still finishes.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    WxPay.payHandler.sendMessageDelayed(WxPay.payHandler.obtainMessage(WxPay.WechatPayMessageFlag, "ERR_UNSUPPORT"), 300);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    WxPay.payHandler.sendMessageDelayed(WxPay.payHandler.obtainMessage(WxPay.WechatPayMessageFlag, "ERR_AUTH_DENIED"), 300);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    WxPay.payHandler.sendMessageDelayed(WxPay.payHandler.obtainMessage(WxPay.WechatPayMessageFlag, "ERR_SENT_FAILED"), 300);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WxPay.payHandler.sendMessageDelayed(WxPay.payHandler.obtainMessage(WxPay.WechatPayMessageFlag, "ERR_USER_CANCEL"), 300);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    WxPay.payHandler.sendMessageDelayed(WxPay.payHandler.obtainMessage(WxPay.WechatPayMessageFlag, "ERR_COMM"), 300);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    WxPay.payHandler.sendMessageDelayed(WxPay.payHandler.obtainMessage(WxPay.WechatPayMessageFlag, "ERR_OK"), 300);
                    break;
                default:
                    break;
            }
            finish();
        }
    }
}
