/*
 * Receives WeChat's payment callback and relays the outcome over the app's event bus, then closes.
 * Intent handling matches WXEntryActivity: intents the API cannot handle and incoming requests
 * just finish the screen.
 */
package com.belvinor.ws.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import module.hwsotto.BusProvider;
import module.pay.entity.PayResultEvent;

/**
 * 微信支付的回调界面：把支付结果以 PayResultEvent 发给等待中的支付界面，成功为 RESULT_OK，否则 RESULT_CANCELED
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeiXinPresenter.APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK counts as paid; user cancel and every error code are reported alike as
        // RESULT_CANCELED, so subscribers cannot tell them apart.
        int resultCode = resp.errCode == BaseResp.ErrCode.ERR_OK ? RESULT_OK : RESULT_CANCELED;
        BusProvider.getInstance().post(new PayResultEvent(resultCode));
        finish();
    }
}
