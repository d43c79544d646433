/*
 * Eagerly created singleton that forwards image loading to Glide.
 */
package com.sylerex.jlibrary.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载，由 Glide 完成加载和缓存
 */
public class JImageLoader {

    private static final JImageLoader instance = new JImageLoader();

    public static JImageLoader getInstance() {
        return instance;
    }

    /**
     * 把网络或本地图片显示到 imageView
     */
    public void displayImage(Context context, String uri, ImageView imageView) {
        // Glide.with ties the request to the given context's lifecycle, so loads for a destroyed
        // activity are dropped.
        Glide.with(context).load(uri).into(imageView);
    }
}
