/*
 * Stand-in for the WeChat SDK's "open official account" request
 * (com.tencent.mm.sdk.modelbiz.JumpToBizProfile). WeChat is not rebuilt: see openapi/WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizProfile {

    public static class Req extends BaseReq {

        public String toUserName;
        public int profileType;
    }
}
