/*
 * Adds isPackageInstalled as a second name for the inherited isPackageExists check.
 */
package com.sylerex.jlibrary.utils;

import android.content.Context;

/**
 * 已安装应用的查询，与 common.utils.ApkUtils 相同
 */
public class ApkUtils extends common.utils.ApkUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isPackageExists(context, packageName);
    }
}
