/*
 * Loads an image from a path string into an ImageView through Glide, logging the path first,
 * showing a color placeholder until loading finishes, and center-cropping the result to fill the
 * view.
 */
package common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvinor.ws.R;

import common.utils.LogUtil;

/**
 * 到底Image处理 glide 加载库
 * 1.usage:
 *  HwsGlideloader.displayImage(this,store.getStoreLogo(),ivStoreLogo);
 */
public class HwsGlideloader {
    public static void displayImage(Context context, String path,
                                    ImageView imageView) {
        LogUtil.d("a","图片地址="+path);
        Glide.with(context).load(path)
                .placeholder(R.color.main_bg_v4)
                .centerCrop().into(imageView);
    }
}
