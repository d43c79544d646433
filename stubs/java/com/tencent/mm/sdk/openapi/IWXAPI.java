/*
 * Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI). WeChat is not rebuilt:
 * see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** 把微信启动本应用时带来的应答交给 handler，没有应答时返回 false */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
