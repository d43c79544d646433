/*
 * Receives WeChat's callback after an authorization request. Each launch or new intent is handed
 * to the WeChat API, which calls onReq or onResp, and an intent it cannot handle closes the
 * screen. A successful auth response forwards its code to LoginValidateActivity, other outcomes
 * show a toast, and the screen finishes in every case.
 */
package com.belvinor.ws.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import module.login.activity.LoginValidateActivity;

/**
 * 微信授权的回调界面：微信登录 (WeiXinPresenter) 授权成功后，把授权码交给 LoginValidateActivity 登录或绑定
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // setIntent keeps getIntent in line with the latest callback when this activity is reused.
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
        // Only a successful SendAuth response starts login; a successful response of another kind
        // falls through to the failure toast.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, LoginValidateActivity.class);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            startActivity(intent);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "取消了微信授权", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "微信授权失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
