/*
 * Converts between dp, sp and pixels using the context's display metrics, and reads the screen
 * size in pixels.
 */
package common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算工具类
 */
public class DisplayUtil {

    /** dip转px */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10.3 dp at density 3 gives 30.9 + 0.5, which becomes 31.
        return (int) (dipValue * scale + 0.5f);
    }

    /** px转dip */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** sp转px */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so sp sizes follow that setting
        // while dp sizes do not.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /** 屏幕宽度(px) */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** 屏幕高度(px) */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
