/*
 * Stand-in for the WeChat SDK's login request (com.tencent.mm.sdk.modelmsg.SendAuth). WeChat is
 * not rebuilt: see openapi/WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {

        /** 授权码，应用交给自己的服务器换取用户信息 */
        public String code;
    }
}
