// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat open SDK stand-in; the real SDK
// only talks to the WeChat app, which these machines do not have). The IWXAPI it makes plays the
// WeChat app: sendReq answers at once by starting the app's own <package>.wxapi.WXEntryActivity
// (sign-in: ERR_OK with a code "stand-in-code-<n>" that the replacement server's WeChat sign-in
// accepts) or <package>.wxapi.WXPayEntryActivity (pay: cancelled, ERR_USER_CANCEL), with the answer
// in the Intent extras; handleIntent reads it back and calls the handler's onResp.
// Only a test may make the next pay answer another code: set nextPayErrCode (e.g. 0 for paid); it
// goes back to cancelled once used.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    /** Test switch: the errCode of the next pay answer. */
    public static int nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private static int codeCounter = 0;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    /**
     * checkSignature is ignored as well.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true without registering, unlike the SDK, which registers the app with
            // WeChat.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true, unlike the SDK, which reports whether WeChat is installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            String entry;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.errCode = BaseResp.ErrCode.ERR_OK;
                synchronized (WXAPIFactory.class) {
                    auth.code = "stand-in-code-" + (++codeCounter);
                }
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
                entry = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                synchronized (WXAPIFactory.class) {
                    pay.errCode = nextPayErrCode;
                    nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                }
                pay.prepayId = ((PayReq) req).prepayId;
                pay.extData = ((PayReq) req).extData;
                resp = pay;
                entry = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
            intent.putExtras(extras);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type")) return false;
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
