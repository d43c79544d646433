/*
 * Reads the installed version code of this app from the PackageManager, using the context passed
 * to the constructor.
 */
package module.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import common.utils.LogUtil;

/**
 * 当前应用的安装信息
 */
public class AppInformation {
    private static final String TAG = "AppInformation";
    private Context mContext;

    public AppInformation(Context context) {
        mContext = context;
    }

    /**
     * 当前安装的版本号；读不到时返回 -1
     */
    public int getVersionCode() {
        try {
            // Flag 0 asks for the basic package fields only, and versionCode is one of them.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getVersionCode, Exception e:" + e.toString());
            // Returning -1 lets callers tell a failed lookup apart from a real version code.
            return -1;
        }
    }
}
