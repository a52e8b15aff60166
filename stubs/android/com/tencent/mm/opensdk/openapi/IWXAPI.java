// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI (WeChat open SDK stand-in; the real SDK only
// talks to the WeChat app, which these machines do not have). See WXAPIFactory for how it answers.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Only four of the SDK's IWXAPI methods.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
