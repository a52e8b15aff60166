// Stand-in for com.tencent.mm.opensdk.modelbase.BaseReq (WeChat open SDK stand-in): a request
// IWXAPI.sendReq hands to the WeChat stand-in.
package com.tencent.mm.opensdk.modelbase;

/**
 * Lacks the SDK's toBundle, fromBundle and checkArgs.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
