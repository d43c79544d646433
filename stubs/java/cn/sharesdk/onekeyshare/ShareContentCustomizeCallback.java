/*
 * Stand-in for ShareSDK's one-key share content hook
 * (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback). Sharing is not rebuilt: see OnekeyShare.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
