/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare). Sharing is not
 * rebuilt: show() fills the share content through the callback and hands it to the chosen platform,
 * which answers as a device without that platform's app (see cn.sharesdk.framework.Platform).
 * Without a chosen platform nothing is shown.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String platformName;
    private ShareContentCustomizeCallback customizeCallback;

    /** 直接分享，不显示编辑界面；本机没有编辑界面 */
    public void setSilent(boolean silent) {
    }

    /** 关闭SSO授权；本机没有授权 */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platformName = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(context, platformName);
        if (platform == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.share(params);
    }
}
