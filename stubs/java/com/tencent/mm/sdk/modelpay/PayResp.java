/*
 * Stand-in for the WeChat SDK's payment answer (com.tencent.mm.sdk.modelpay.PayResp). WeChat is
 * not rebuilt: see openapi/WXAPIFactory.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
