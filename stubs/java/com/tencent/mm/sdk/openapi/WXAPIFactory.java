/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat login, pay and
 * profile are not rebuilt: the API answers as a device without WeChat, so no request is handed on
 * and nothing is ever paid. Only a test's own call to setWXAppInstalled gives another answer; then
 * sendReq accepts the request and keeps it for the test to read, and sendResp lets the test answer
 * as WeChat does, by starting the app's wxapi.WXEntryActivity (wxapi.WXPayEntryActivity for a
 * payment) with the answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_RESP = "_wxapi_resp";

    private static boolean wxAppInstalled = false;
    private static BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return wxAppInstalled;
            }

            @Override
            public boolean registerApp(String appId) {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!wxAppInstalled) {
                    return false;
                }
                lastRequest = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = (BaseResp) intent.getSerializableExtra(EXTRA_RESP);
                if (resp == null) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** For tests only: answer as a device with (true) or without (false) WeChat. */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
        lastRequest = null;
    }

    /** For tests only: the last request WeChat accepted, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    /** For tests only: WeChat answers the app with resp, as the WeChat app would. */
    public static void sendResp(Context context, BaseResp resp) {
        if (!wxAppInstalled) {
            return;
        }
        String entry = resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
        intent.putExtra(EXTRA_RESP, resp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
