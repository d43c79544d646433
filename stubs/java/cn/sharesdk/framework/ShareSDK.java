/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK). Sharing is not rebuilt: it answers as a
 * device with none of the platform apps installed (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {

    private static final String[] NAMES = {SinaWeibo.NAME, "QZone", "Wechat", "WechatMoments", "QQ"};

    public static void initSDK(Context context) {
    }

    public static Platform[] getPlatformList() {
        Platform[] platforms = new Platform[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            platforms[i] = create(NAMES[i]);
        }
        return platforms;
    }

    /** 未知的平台名返回 null */
    public static Platform getPlatform(Context context, String name) {
        for (String n : NAMES) {
            if (n.equals(name)) {
                return create(n);
            }
        }
        return null;
    }

    private static Platform create(String name) {
        return SinaWeibo.NAME.equals(name) ? new SinaWeibo() : new Platform(name);
    }
}
