/*
 * Starts WeChat login by sending an authorization request; the reply arrives in WXEntryActivity.
 */
package com.belvinor.ws.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import common.utils.Utils;

/**
 * 微信登录：向微信客户端请求用户授权。没有安装微信时提示后返回
 */
public class WeiXinPresenter {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    private final Context mContext;
    private final IWXAPI api;

    public WeiXinPresenter(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
    }

    public void login() {
        // Returns without sending; any message to the user comes from the Utils check.
        if (!Utils.isWXAppInstalledAndSupported(mContext, api)) {
            return;
        }
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state string travels with the request and comes back
        // in the response.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        api.sendReq(req);
    }
}
